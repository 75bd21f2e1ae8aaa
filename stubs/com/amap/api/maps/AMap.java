/*
 * A plain stand-in for the AMap (Gaode) SDK's map (com.amap.api.maps.AMap), not AMap.
 * It keeps the markers, lines and camera as the app sets them (safe from any thread)
 * and calls the app's listeners: map loaded (once, when the MapView is up), camera change
 * (on the main thread), info window through the adapter. Nothing is drawn, so a user's
 * gestures come in through performClick, performMarkerClick and performMarkerDrag.
 */
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AMap {

	public interface OnMapScreenShotListener {
		void onMapScreenShot(Bitmap bitmap);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);
	}

	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnMarkerDragListener {
		void onMarkerDragStart(Marker marker);

		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	private final MapView mapView;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Marker> markers = new CopyOnWriteArrayList<Marker>();
	private final List<Polyline> polylines = new CopyOnWriteArrayList<Polyline>();
	private final UiSettings uiSettings = new UiSettings();
	private volatile CameraPosition camera = new CameraPosition(null, 10f);
	private boolean loaded;
	private Marker infoWindowMarker;
	private View infoWindow;
	private LocationSource locationSource;
	private OnMapLoadedListener mapLoadedListener;
	private OnMapClickListener mapClickListener;
	private OnMarkerClickListener markerClickListener;
	private OnMarkerDragListener markerDragListener;
	private OnCameraChangeListener cameraChangeListener;
	private InfoWindowAdapter infoWindowAdapter;

	AMap(MapView mapView) {
		this.mapView = mapView;
	}

	void loaded() {
		if (!loaded) {
			loaded = true;
			if (mapLoadedListener != null) {
				mapLoadedListener.onMapLoaded();
			}
		}
	}

	public void setOnMapLoadedListener(OnMapLoadedListener listener) {
		mapLoadedListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMarkerDragListener(OnMarkerDragListener listener) {
		markerDragListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setLocationSource(LocationSource source) {
		locationSource = source;
	}

	/** Turns the location source on (it then hands its fixes to the map, which draws nothing) or off. */
	public void setMyLocationEnabled(boolean enabled) {
		if (locationSource == null) {
			return;
		}
		if (enabled) {
			locationSource.activate(new LocationSource.OnLocationChangedListener() {
				@Override
				public void onLocationChanged(Location location) {
				}
			});
		} else {
			locationSource.deactivate();
		}
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void moveCamera(CameraUpdate update) {
		final CameraPosition position = update.apply(camera);
		camera = position;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (cameraChangeListener != null) {
					cameraChangeListener.onCameraChange(position);
					cameraChangeListener.onCameraChangeFinish(position);
				}
			}
		});
	}

	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		return marker;
	}

	public ArrayList<Marker> addMarkers(ArrayList<MarkerOptions> options, boolean moveToCenter) {
		ArrayList<Marker> added = new ArrayList<Marker>();
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (MarkerOptions option : options) {
			added.add(addMarker(option));
			builder.include(option.getPosition());
		}
		if (moveToCenter && !added.isEmpty()) {
			moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 0));
		}
		return added;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline polyline = new Polyline(options);
		polylines.add(polyline);
		return polyline;
	}

	public void clear() {
		markers.clear();
		polylines.clear();
		Runnable hide = new Runnable() {
			@Override
			public void run() {
				showInfoWindow(null);
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			hide.run();
		} else {
			handler.post(hide);
		}
	}

	/** The markers on the map, in the order they were added. */
	public List<Marker> getMarkers() {
		return new ArrayList<Marker>(markers);
	}

	/** The lines on the map, in the order they were added. */
	public List<Polyline> getPolylines() {
		return new ArrayList<Polyline>(polylines);
	}

	/** Shows the marker's info window from the adapter in the map view (one at a time); null hides it. */
	public void showInfoWindow(Marker marker) {
		if (infoWindow != null) {
			mapView.removeView(infoWindow);
		}
		infoWindow = null;
		infoWindowMarker = marker;
		if (marker != null && infoWindowAdapter != null) {
			infoWindow = infoWindowAdapter.getInfoWindow(marker);
			if (infoWindow == null) {
				infoWindow = infoWindowAdapter.getInfoContents(marker);
			}
			if (infoWindow != null) {
				mapView.addView(infoWindow);
			}
		}
	}

	public Marker getInfoWindowMarker() {
		return infoWindowMarker;
	}

	/** The user taps the map at a point. */
	public void performClick(LatLng point) {
		if (mapClickListener != null) {
			mapClickListener.onMapClick(point);
		}
	}

	/** The user taps a marker. */
	public boolean performMarkerClick(Marker marker) {
		return markerClickListener != null && markerClickListener.onMarkerClick(marker);
	}

	/** The user drags a draggable marker to a point. */
	public void performMarkerDrag(Marker marker, LatLng point) {
		if (!marker.isDraggable()) {
			return;
		}
		if (markerDragListener != null) {
			markerDragListener.onMarkerDragStart(marker);
		}
		marker.setPosition(point);
		if (markerDragListener != null) {
			markerDragListener.onMarkerDrag(marker);
			markerDragListener.onMarkerDragEnd(marker);
		}
	}
}
