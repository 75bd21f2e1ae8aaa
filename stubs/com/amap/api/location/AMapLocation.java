/*
 * A plain stand-in for the AMap (Gaode) location SDK's AMapLocation (com.amap.api.location), not AMap:
 * a fix of the phone's own location. The phone's location knows no address, so the
 * province, city, district and area code are null.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	public AMapLocation(Location location) {
		super(location);
	}

	public String getProvince() {
		return null;
	}

	public String getCity() {
		return null;
	}

	public String getDistrict() {
		return null;
	}

	public String getAdCode() {
		return null;
	}
}
