/*
 * A plain stand-in for the AMap (Gaode) SDK's map view (com.amap.api.maps), not AMap.
 * AMap's renderer is native OpenGL code for devices; this view draws no map, only a plain
 * land-coloured ground that the markers' buttons and info windows show on. It holds
 * the AMap object and shows the info window of a marker as its child; the map counts as
 * loaded once the view is attached to its window.
 */
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	private AMap map;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xffe8e4d8);
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public synchronized AMap getMap() {
		if (map == null) {
			map = new AMap(this);
		}
		return map;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		post(new Runnable() {
			@Override
			public void run() {
				getMap().loaded();
			}
		});
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onLowMemory() {
	}
}
