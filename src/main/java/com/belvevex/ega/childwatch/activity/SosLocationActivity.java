/*
 * Shows the location from an SOS push on a map. The push info comes from the intent, or after
 * recreation from the bundle written in onSaveInstanceState, and onCreate parses it into a
 * coordinate. Once the map has loaded, an asynchronous reverse-geocode request runs for that point
 * behind a loading dialog. Its result stores addressName, moves the camera and places a single
 * marker, whose custom info window shows that address with the coordinates. If the lookup fails or
 * finds nothing, a toast is shown and the lookup is retried once with a fixed fallback point.
 */
package com.belvevex.ega.childwatch.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.belvevex.ega.R;
import com.belvevex.ega.childwatch.dialog.LoadingDialog;
import com.belvevex.ega.childwatch.geo.AMapUtil;
import com.belvevex.ega.childwatch.utils.GDebug;
import com.belvevex.ega.childwatch.vo.SosPushInfo;

public class SosLocationActivity extends GaodeMapActivity implements View.OnClickListener{
	public static final String SOS_INOF = "sos_info";
	private SosPushInfo sosPushInfo;
	private LoadingDialog mLoadingDialog;
	private Marker clickedMarker;
	/**
	 * latLonPoint is the point being looked up and marked; defaultLatLonPoint is the fallback
	 * point it is switched to after a failed lookup.
	 */
	private LatLonPoint latLonPoint,defaultLatLonPoint;
	/**
	 * Formatted address from the last successful lookup; addMarker uses it as the marker title,
	 * which render then displays.
	 */
	private String addressName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarTint(R.color.login_title_color);
		// After recreation the info is read back from the bundle that onSaveInstanceState filled,
		// under the same SOS_INOF key.
		if(savedInstanceState != null){
			sosPushInfo = (SosPushInfo) savedInstanceState.get(SOS_INOF);
		}else{
			sosPushInfo = (SosPushInfo) getIntent().getSerializableExtra(SOS_INOF);
		}
		setContentView(R.layout.activity_sos_location);
		mapView = (MapView)findViewById(R.id.gaode_map_view);
		// The MapView gets the saved bundle before init and any map call below.
		mapView.onCreate(savedInstanceState);
		mLoadingDialog = new LoadingDialog(this);
		init();
		aMap.setMyLocationEnabled(false);
		
		// If sosPushInfo is missing or its strings are not numbers, the exception is caught and
		// latLonPoint stays null. getAddress then does nothing, so no marker is placed.
		try {
			latLonPoint = new LatLonPoint(Double.parseDouble(sosPushInfo.latitud), Double.parseDouble(sosPushInfo.longitude));
		} catch (Exception e) {
			e.printStackTrace();
		}
		defaultLatLonPoint = new LatLonPoint(22.625933125356774, 114.06184708423486);
		findViewById(R.id.back_btn).setOnClickListener(this);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(SOS_INOF, sosPushInfo);
	}

	public void onMapLoaded() {
		super.onMapLoaded();
		// The lookup starts only once the map has loaded, so the callback's camera move and marker
		// always find a ready map.
		getAddress(latLonPoint);
	}

	/**
	 * 响应逆地理编码
	 */
	public void getAddress(LatLonPoint latLonPoint) {
		if (latLonPoint != null) {
			// The dialog is shown only if it is not already up; onRegeocodeSearched dismisses it
			// before handling any result.
			if (!mLoadingDialog.isShowing()) {
				mLoadingDialog.show();
			}
			RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火星坐标系还是GPS原生坐标系
			geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
		}
	}

	/**
	 * 显示选择的Marker
	 */
	public void addMarker(LatLonPoint latLonPoint) {
		MarkerOptions option = new MarkerOptions();
		option.anchor(0.5f, 1f).icon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker_icon))
				.position(AMapUtil.convertToLatLng(latLonPoint)).title(addressName).perspective(true);
		// clear removes every earlier marker, so only the current point is marked.
		aMap.clear();
		aMap.addMarker(option);
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		if (mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}

		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				result.getRegeocodeAddress();
				addressName = result.getRegeocodeAddress().getFormatAddress();
				// The camera and marker use the field latLonPoint, not a point from the result, at
				// zoom level 14.
				aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(AMapUtil.convertToLatLng(latLonPoint), 14));
				addMarker(latLonPoint);
				GDebug.e("addressresult", result.getRegeocodeAddress().getCity());
				// Returning here skips the fallback retry below.
				return;
			} else {
				Toast.makeText(SosLocationActivity.this, "对不起，没有搜索到相关数据", Toast.LENGTH_SHORT).show();
			}
		} else if (rCode == 27) {
			Toast.makeText(SosLocationActivity.this, "搜索失败,请检查网络连接", Toast.LENGTH_SHORT).show();
		} else if (rCode == 32) {
			Toast.makeText(SosLocationActivity.this, "key验证无效！", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(SosLocationActivity.this, "未知错误，请稍后重试!错误码为" + rCode, Toast.LENGTH_SHORT).show();
		}
		// Retries once: after the switch, a second failure finds latLonPoint already equal to
		// defaultLatLonPoint and stops, so failures cannot loop.
		if (latLonPoint != defaultLatLonPoint) {
			latLonPoint = defaultLatLonPoint;
			getAddress(defaultLatLonPoint);
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// The tapped marker is remembered so a later map tap can hide its info window.
		clickedMarker = marker;
		marker.showInfoWindow();
		// Returning false lets the map's own marker-click handling run as well.
		return false;
	}

	@Override
	public void onMapClick(LatLng latLng) {
		super.onMapClick(latLng);
		// clickedMarker stays null until a marker has been tapped, so map taps before that do
		// nothing extra.
		if (clickedMarker != null) {
			if (clickedMarker.isInfoWindowShown()) {
				clickedMarker.hideInfoWindow();
			}
		}
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// A fresh view is inflated on each call and filled from the marker by render.
		View v = getLayoutInflater().inflate(R.layout.custom_info_window, null);
		render(marker, v);
		return v;
	}

	/**
	 * 自定义infowindow窗口
	 */
	public void render(Marker marker, View v) {
		TextView address = ((TextView) v.findViewById(R.id.address));
		TextView location = ((TextView) v.findViewById(R.id.location));
		String titleStr = marker.getTitle();
		if (titleStr != null) {
			address.setText(titleStr);
		} else {
			address.setText("");
		}
		// For example, latitude 30.5 and longitude 104.25 are shown as "30.5,104.25".
		location.setText(marker.getPosition().latitude + "," + marker.getPosition().longitude);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}
	}
}
