/*
 * A plain stand-in for the AMap (Gaode) SDK's LatLng (com.amap.api.maps.model), not AMap.
 */
package com.amap.api.maps.model;

public final class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public String toString() {
		return latitude + "," + longitude;
	}
}
