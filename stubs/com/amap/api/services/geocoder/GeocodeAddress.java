/*
 * A plain stand-in for the AMap (Gaode) search SDK's GeocodeAddress (com.amap.api.services.geocoder), not AMap.
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public final class GeocodeAddress {

	private final LatLonPoint point;
	private final String formatAddress;

	GeocodeAddress(LatLonPoint point, String formatAddress) {
		this.point = point;
		this.formatAddress = formatAddress;
	}

	public LatLonPoint getLatLonPoint() {
		return point;
	}

	public String getFormatAddress() {
		return formatAddress;
	}
}
