/*
 * A plain stand-in for the AMap (Gaode) SDK's camera update (com.amap.api.maps), not AMap:
 * a new target and/or zoom for the map's camera.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public final class CameraUpdate {

	private final LatLng target;
	private final Float zoom;

	CameraUpdate(LatLng target, Float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	CameraPosition apply(CameraPosition current) {
		return new CameraPosition(target != null ? target : current.target, zoom != null ? zoom : current.zoom);
	}
}
