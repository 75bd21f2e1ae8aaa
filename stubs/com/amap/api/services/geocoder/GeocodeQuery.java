/*
 * A plain stand-in for the AMap (Gaode) search SDK's GeocodeQuery (com.amap.api.services.geocoder), not AMap.
 */
package com.amap.api.services.geocoder;

public class GeocodeQuery {

	private final String locationName;

	public GeocodeQuery(String locationName, String city) {
		this.locationName = locationName;
	}

	public String getLocationName() {
		return locationName;
	}
}
