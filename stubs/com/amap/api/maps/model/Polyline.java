/*
 * A plain stand-in for the AMap (Gaode) SDK's Polyline (com.amap.api.maps.model), not AMap:
 * the points of its options when it was added, in order; safe to read from any thread.
 */
package com.amap.api.maps.model;

import java.util.Collections;
import java.util.List;
import java.util.ArrayList;

public final class Polyline {

	private final List<LatLng> points;
	private volatile int color;

	public Polyline(PolylineOptions options) {
		points = Collections.unmodifiableList(new ArrayList<LatLng>(options.getPoints()));
		color = options.getColor();
	}

	public List<LatLng> getPoints() {
		return points;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}
}
