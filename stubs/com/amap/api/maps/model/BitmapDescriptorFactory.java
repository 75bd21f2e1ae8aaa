/*
 * A plain stand-in for the AMap (Gaode) SDK's BitmapDescriptorFactory (com.amap.api.maps.model), not AMap.
 */
package com.amap.api.maps.model;

import android.view.View;

public final class BitmapDescriptorFactory {

	public static final float HUE_RED = 0f;
	public static final float HUE_BLUE = 240f;

	private BitmapDescriptorFactory() {
	}

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(null);
	}

	public static BitmapDescriptor fromView(View view) {
		return new BitmapDescriptor(view);
	}

	public static BitmapDescriptor defaultMarker(float hue) {
		return new BitmapDescriptor(null);
	}
}
