/*
 * A plain stand-in for the AMap (Gaode) SDK's BitmapDescriptor (com.amap.api.maps.model), not AMap:
 * a marker's icon, kept as the view it was made from, if any (nothing is drawn).
 */
package com.amap.api.maps.model;

import android.view.View;

public final class BitmapDescriptor {

	private final View view;

	BitmapDescriptor(View view) {
		this.view = view;
	}

	/** The view the icon was made from, or null. */
	public View getView() {
		return view;
	}
}
