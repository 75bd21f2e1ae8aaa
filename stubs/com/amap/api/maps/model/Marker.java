/*
 * A plain stand-in for the AMap (Gaode) SDK's Marker (com.amap.api.maps.model), not AMap.
 * Its position, angle and visibility may be set from any thread; its info window is
 * shown by the map (through the app's InfoWindowAdapter) on the main thread.
 */
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public final class Marker {

	private final AMap map;
	private final String snippet;
	private final BitmapDescriptor icon;
	private final boolean draggable;
	private volatile LatLng position;
	private volatile String title;
	private volatile boolean visible = true;
	private volatile Object object;

	public Marker(AMap map, MarkerOptions options) {
		this.map = map;
		position = options.getPosition();
		title = options.getTitle();
		snippet = options.getSnippet();
		icon = options.getIcon();
		draggable = options.isDraggable();
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/** Drawing only; nothing is drawn. */
	public void setRotateAngle(float rotateAngle) {
	}

	/** Drawing order only; nothing is drawn. */
	public void setToTop() {
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public void showInfoWindow() {
		map.showInfoWindow(this);
	}

	public void hideInfoWindow() {
		if (isInfoWindowShown()) {
			map.showInfoWindow(null);
		}
	}

	public boolean isInfoWindowShown() {
		return map.getInfoWindowMarker() == this;
	}
}
