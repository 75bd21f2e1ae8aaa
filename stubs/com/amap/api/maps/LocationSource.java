/*
 * A plain stand-in for the AMap (Gaode) SDK's LocationSource (com.amap.api.maps), not AMap:
 * what AMap.setMyLocationEnabled turns on and off; the source hands its fixes to the map.
 */
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

	void activate(OnLocationChangedListener listener);

	void deactivate();

	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}
}
