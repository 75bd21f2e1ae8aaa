/*
 * A plain stand-in for the AMap (Gaode) SDK's MarkerOptions (com.amap.api.maps.model), not AMap:
 * what a marker is made from; every setter returns the options.
 */
package com.amap.api.maps.model;

public final class MarkerOptions {

	private LatLng position;
	private String title;
	private String snippet;
	private BitmapDescriptor icon;
	private boolean draggable;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		this.snippet = snippet;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		this.draggable = draggable;
		return this;
	}

	/** Drawing only (nothing is drawn): anchor, perspective, flat and info window offset are not kept. */
	public MarkerOptions anchor(float u, float v) {
		return this;
	}

	public MarkerOptions perspective(boolean perspective) {
		return this;
	}

	public MarkerOptions setFlat(boolean flat) {
		return this;
	}

	public MarkerOptions setInfoWindowOffset(int x, int y) {
		return this;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public boolean isDraggable() {
		return draggable;
	}
}
