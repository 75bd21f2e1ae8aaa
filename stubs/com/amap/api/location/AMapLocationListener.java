/*
 * A plain stand-in for the AMap (Gaode) location SDK's AMapLocationListener (com.amap.api.location),
 * not AMap, in the old SDK's shape: it extends android.location.LocationListener.
 */
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation location);
}
