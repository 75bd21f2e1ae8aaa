package com.belvevex.ega.childwatch.activity;

import android.location.Location;
import android.os.Bundle;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;

/**
 * 高德地图页面的基类：子类设置mapView后调用init()，得到aMap、两个地理编码查询和定位
 */
public class GaodeMapActivity extends RootActivity implements AMap.OnMapLoadedListener, AMap.OnMapClickListener,
		AMap.OnMarkerClickListener, AMap.InfoWindowAdapter, AMap.OnMarkerDragListener, AMap.OnCameraChangeListener,
		AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener, LocationSource {

	protected MapView mapView;
	protected AMap aMap;
	protected GeocodeSearch geocoderSearch;
	protected GeocodeSearch geocoderSearch2;

	private LocationManagerProxy locationProxy;
	private OnLocationChangedListener locationListener;

	protected void init() {
		aMap = mapView.getMap();
		aMap.setOnMapLoadedListener(this);
		aMap.setOnMapClickListener(this);
		aMap.setOnMarkerClickListener(this);
		aMap.setInfoWindowAdapter(this);
		aMap.setOnMarkerDragListener(this);
		aMap.setOnCameraChangeListener(this);
		aMap.setLocationSource(this);
		aMap.setMyLocationEnabled(true);
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
		geocoderSearch2 = new GeocodeSearch(this);
		geocoderSearch2.setOnGeocodeSearchListener(this);
	}

	@Override
	public void activate(OnLocationChangedListener listener) {
		locationListener = listener;
		if (locationProxy == null) {
			locationProxy = new LocationManagerProxy(this);
			locationProxy.requestLocationData(2000, 10, this);
		}
	}

	@Override
	public void deactivate() {
		locationListener = null;
		stopLocation();
	}

	protected void stopLocation() {
		if (locationProxy != null) {
			locationProxy.removeUpdates();
			locationProxy = null;
		}
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		locationListener.onLocationChanged(location);
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onMapLoaded() {
	}

	@Override
	public void onMapClick(LatLng latLng) {
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public void onMarkerDragStart(Marker marker) {
	}

	@Override
	public void onMarkerDrag(Marker marker) {
	}

	@Override
	public void onMarkerDragEnd(Marker marker) {
	}

	@Override
	public void onCameraChange(CameraPosition position) {
	}

	@Override
	public void onCameraChangeFinish(CameraPosition position) {
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopLocation();
		mapView.onDestroy();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		mapView.onLowMemory();
	}
}
