/*
 * A plain stand-in for the AMap (Gaode) search SDK's RegeocodeAddress (com.amap.api.services.geocoder),
 * not AMap. Written from coordinates alone, it knows no city (null).
 */
package com.amap.api.services.geocoder;

public final class RegeocodeAddress {

	private final String formatAddress;

	RegeocodeAddress(String formatAddress) {
		this.formatAddress = formatAddress;
	}

	public String getFormatAddress() {
		return formatAddress;
	}

	public String getCity() {
		return null;
	}
}
