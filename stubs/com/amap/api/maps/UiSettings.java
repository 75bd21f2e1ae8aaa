/*
 * A plain stand-in for the AMap (Gaode) SDK's UiSettings (com.amap.api.maps), not AMap.
 * No map and so no map controls are drawn.
 */
package com.amap.api.maps;

public final class UiSettings {

	public void setZoomControlsEnabled(boolean enabled) {
	}
}
