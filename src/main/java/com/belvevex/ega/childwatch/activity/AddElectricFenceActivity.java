/*
 * Lets the user define a six-point electronic fence on an AMap map, either creating one for a
 * device or reshaping an existing one, and sends the points to the server. Map taps add draggable
 * markers until six exist, and the sixth closes a red polyline ring back to the first. In edit
 * mode the fence's stored points are parsed and drawn when the first location fix arrives. Address
 * search forward-geocodes the text and then reverse-geocodes the result to move the camera, while
 * marker taps reverse-geocode to label the marker's info window. The options list is the shared
 * record that the markers, the polyline and the submitted points are all built from.
 */
package com.belvevex.ega.childwatch.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.belvevex.ega.R;
import com.belvevex.ega.childwatch.dialog.LoadingDialog;
import com.belvevex.ega.childwatch.geo.AMapUtil;
import com.belvevex.ega.childwatch.net.HttpResponseHander;
import com.belvevex.ega.childwatch.utils.GDebug;
import com.belvevex.ega.childwatch.utils.ServerApi;
import com.belvevex.ega.childwatch.utils.Utils;
import com.belvevex.ega.childwatch.vo.FenceInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class AddElectricFenceActivity extends GaodeMapActivity implements View.OnClickListener {
	public static final String TAG = "AddElectricFenceActivity";
	public static final String DID ="did";
	public static final String MODE ="mode";
	public static final String FENCE_NAME ="fence_name";
	public static final String FENCE_INFO ="fence_info";
	/**
	 * Mode values read from the MODE extra; any other value, including the -1 default, sets no
	 * title and makes commit do nothing.
	 */
	public static final int MODE_ADD_NEW_FENCE = 1;
	public static final int MODE_EDIT_FENCE_PIONT = 2;//修改围栏定义点的模式
	
	private EditText addressEditor;
	private View search;
	/**
	 * Markers currently on the map; the list is replaced whenever the map is cleared and markers
	 * are re-added from options.
	 */
	private List<Marker> makers = new ArrayList<Marker>();
	/**
	 * Counter used only by addToOptions to give each stored point a snippet, which onMarkerDragEnd
	 * uses to match a dragged marker to its option.
	 */
	private int markerIndex = 0;
	
	/**
	 * Fence points in order; its size, from 0 to 6, decides whether markers may be added, whether
	 * the ring is closed and whether commit is allowed.
	 */
	private ArrayList<MarkerOptions> options;
	/**
	 * Collects polyline vertices as points are added; with six points it holds seven positions,
	 * because the first is repeated to close the ring.
	 */
	private PolylineOptions polyOptions;
	private Polyline polyline;
	private String addressName;//查询得到的地址名称
	/**
	 * Working point, set by map taps, marker taps, search results and location fixes, and read by
	 * addMarker and by the reverse-geocode callbacks to place the camera.
	 */
	private LatLonPoint latLonPoint=  new LatLonPoint(39.90865, 116.39751);
	private View backBtn;
	private TextView title;
	private View commit;
	/**
	 * Most recently added or tapped marker; its info window is hidden before another marker
	 * becomes current.
	 */
	private Marker clickedMarker;
	private int dId;
	private int mode;
	private FenceInfo fenceInfo = null;
	private boolean isFirstLocation= true;
	private LoadingDialog loadingDialog;
	private String fenceName;
	private Handler mHandler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarTint(R.color.login_title_color);
		setContentView(R.layout.activity_add_eclectric_fencce);
		
		// A restored state takes priority over the launching intent; onSaveInstanceState writes
		// these same keys.
		if (savedInstanceState != null) {
			dId = savedInstanceState.getInt(DID);
			mode = savedInstanceState.getInt(MODE);
			fenceName = savedInstanceState.getString(FENCE_NAME);
			fenceInfo =   (FenceInfo) savedInstanceState.getSerializable(FENCE_INFO);
		}else{
			// Missing extras default to -1 for both the device id and the mode.
			dId = getIntent().getIntExtra(DID, -1);
			mode = getIntent().getIntExtra(MODE, -1);
			fenceName = getIntent().getStringExtra(FENCE_NAME);
			fenceInfo =  (FenceInfo) getIntent().getSerializableExtra(FENCE_INFO);
		}
		
		addressEditor = (EditText)findViewById(R.id.address_editor);
		search = findViewById(R.id.search_icon);
		loadingDialog = new LoadingDialog(this);
		
		backBtn = findViewById(R.id.back_btn);
		title = (TextView)findViewById(R.id.title);
		options = new ArrayList<MarkerOptions>();	
		polyOptions = new PolylineOptions();
		commit = findViewById(R.id.commit);
		mapView = (MapView) findViewById(R.id.mapview);
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		backBtn.setOnClickListener(this);
		commit.setOnClickListener(this);
		search.setOnClickListener(this);
		// Runs before the next two lines, which use geocoderSearch2 and aMap.
		init();
		// Address searches on geocoderSearch2 report to the animateTo listener, separate from
		// lookups made on geocoderSearch.
		geocoderSearch2.setOnGeocodeSearchListener(animateTo);
		aMap.getUiSettings().setZoomControlsEnabled(true);
		if (mode == MODE_ADD_NEW_FENCE) {
			title.setText("添加电子围栏");
		}else if (mode == MODE_EDIT_FENCE_PIONT) {
			title.setText("修改电子围栏");
		} 
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_icon:
			String address = addressEditor.getText().toString();
			// Input made only of spaces is rejected too; for example "   " becomes "" after
			// replaceAll and the prompt is shown.
			if (!TextUtils.isEmpty(address)&&!address.replaceAll(" ", "").equals("")) {
				getLatlng(address);
			}else {
				Toast.makeText(this, "请输入搜索地址", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.commit:
			// Commit needs exactly six points, because both server requests take six point
			// strings.
			if (options.size() == 6) {
				onCommit();
			}else {
				Toast.makeText(this, "设置6个点后才可提交", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Picks the request by mode; with any other mode nothing is sent and the screen stays open.
	 */
	private void onCommit() {
		if (mode == MODE_ADD_NEW_FENCE) {
			requestAddNewFence();
		}else if(mode == MODE_EDIT_FENCE_PIONT){
			requestEditFence();
		}
	}
	 
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Edit mode saves the fence info, whose id the edit request uses, and add mode saves the
		// device id, which the add request uses.
		if (mode == MODE_EDIT_FENCE_PIONT) {
			outState.putSerializable(FENCE_INFO, fenceInfo);
			outState.putString(FENCE_NAME, fenceName);
			outState.putInt(MODE, mode);
		}else if (mode == MODE_ADD_NEW_FENCE) {
			outState.putInt(DID, dId);
			outState.putString(FENCE_NAME, fenceName);
			outState.putInt(MODE, mode);
		}
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		// rCode 0 means success; 27 and 32 show the network and key messages, and any other code
		// is shown as a number.
		if (rCode == 0) {
			if (result != null && result.getGeocodeAddressList() != null && result.getGeocodeAddressList().size() > 0) {

				// Only the first match is used; its point becomes the working point and is then
				// reverse-geocoded on geocoderSearch to get a formatted address.
				GeocodeAddress address = result.getGeocodeAddressList().get(0);
				addressName = "经纬度值:"+address.getLatLonPoint()+"\n位置描述:"+address.getFormatAddress();
				latLonPoint=  address.getLatLonPoint();
				getAddress(geocoderSearch, latLonPoint);
			}else {
				Toast.makeText(AddElectricFenceActivity.this, "对不起，没有搜索到相关数据", Toast.LENGTH_SHORT).show();
			}
			
		} else if (rCode == 27) {
			Toast.makeText(AddElectricFenceActivity.this, "搜索失败,请检查网络连接", Toast.LENGTH_SHORT).show();
		} else if (rCode == 32) {
			Toast.makeText(AddElectricFenceActivity.this, "key验证无效！", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(AddElectricFenceActivity.this, "未知错误，请稍后重试!错误码为" + rCode, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Zoom level used whenever the camera animates to a geocoded point.
	 */
	float zoom = 15f;
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null) {
				addressName = result.getRegeocodeAddress().getFormatAddress();
				// The camera moves to the working point rather than to anything read from the
				// result.
				aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(AMapUtil.convertToLatLng(latLonPoint), zoom));
				// Only a lookup started by onMarkerClick labels a marker; clearing the flag makes
				// later lookups only move the camera.
				if (isMarkerClicked) {
					isMarkerClicked = false;
					if (clickedMarker!= null) {
						clickedMarker.setTitle(addressName);
						clickedMarker.showInfoWindow();
					}
				}
				GDebug.e(TAG, "zoom: "+ zoom);
			}else {
				Toast.makeText(AddElectricFenceActivity.this, "对不起，没有搜索到相关数据", Toast.LENGTH_SHORT).show();
			}
		} else if (rCode == 27) {
			Toast.makeText(AddElectricFenceActivity.this, "搜索失败,请检查网络连接", Toast.LENGTH_SHORT).show();
		} else if (rCode == 32) {
			Toast.makeText(AddElectricFenceActivity.this, "key验证无效！", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(AddElectricFenceActivity.this, "未知错误，请稍后重试!错误码为" + rCode, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Adds a marker at latLonPoint while fewer than six exist, titled with the last addressName
	 * and given its index, 0 to 5, as snippet. The new marker becomes clickedMarker. On the sixth
	 * point the first position is appended again and a red polyline is drawn, so points P0 to P5
	 * give the ring P0, P1, P2, P3, P4, P5, P0.
	 */
	public void addMarker(){
		if (options.size() < 6) {
			MarkerOptions option = new MarkerOptions();
			option.anchor(0.5f, 1)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker_icon))
				.position(AMapUtil.convertToLatLng(latLonPoint))
				.draggable(true)
				.title(addressName)
				.snippet(String.valueOf(options.size()))
				.perspective(true);
			options.add(option);
			polyOptions.add(option.getPosition());
			Marker maker = aMap.addMarker(option);
			makers.add(maker);
			if (clickedMarker!= null && clickedMarker.isInfoWindowShown()) {
				clickedMarker.hideInfoWindow();
			}
			clickedMarker = maker;
			if (options.size()== 6) {
				polyOptions.add(options.get(0).getPosition());
				polyline = aMap.addPolyline(polyOptions);
				polyline.setColor(Color.RED);
			}
		}
		
	}
	
	float tmpZoom = 15.0f;
	@Override
	public void 	onMapClick(LatLng point){
		tmpZoom = zoom;
		GDebug.e(TAG, "onMapClick zoom : "+zoom);
		if (options.size() < 6) {
			
			// The tap position must become the working point before addMarker reads it.
			this.latLonPoint  = new LatLonPoint(point.latitude, point.longitude);
			addMarker();
		}
		if (clickedMarker!= null && clickedMarker.isInfoWindowShown()) {
			clickedMarker.hideInfoWindow();
		}
		GDebug.e(TAG, "latitude: "+point.latitude+"  longitude: "+point.longitude);
	}
	
	/**
	 * Rebuilds a stored fence from fenceInfo. Each point string is "longitude,latitude" with
	 * spaces removed, so "116.4, 39.9" becomes LatLng(39.9, 116.4). The camera is fitted to all
	 * six points with 150 padding, the closed red ring is drawn, and options is rebuilt so that
	 * dragging and committing use these points. Any parse failure, such as a bad number or a
	 * string with no comma, is caught and shown as a toast, possibly after the map has already
	 * been cleared.
	 */
	private void drawFence(){
		if (fenceInfo != null) {
			try {
				// Removes existing markers and lines from the map before the stored fence is
				// drawn.
				aMap.clear();
				String[] strs1 = fenceInfo.getPoint1().replaceAll(" ", "").split(",");
				String[] strs2 = fenceInfo.getPoint2().replaceAll(" ", "").split(",");
				String[] strs3 = fenceInfo.getPoint3().replaceAll(" ", "").split(",");
				String[] strs4 = fenceInfo.getPoint4().replaceAll(" ", "").split(",");
				String[] strs5 = fenceInfo.getPoint5().replaceAll(" ", "").split(",");
				String[] strs6 = fenceInfo.getPoint6().replaceAll(" ", "").split(",");
				
				LatLng latlng1 = (new LatLng(Double.parseDouble(strs1[1]), Double.parseDouble(strs1[0])));
				LatLng latlng2 = (new LatLng(Double.parseDouble(strs2[1]), Double.parseDouble(strs2[0])));
				LatLng latlng3 = (new LatLng(Double.parseDouble(strs3[1]), Double.parseDouble(strs3[0])));
				LatLng latlng4 = (new LatLng(Double.parseDouble(strs4[1]), Double.parseDouble(strs4[0])));
				LatLng latlng5 = (new LatLng(Double.parseDouble(strs5[1]), Double.parseDouble(strs5[0])));
				LatLng latlng6 = (new LatLng(Double.parseDouble(strs6[1]), Double.parseDouble(strs6[0])));
				
				
				LatLngBounds bounds = new LatLngBounds.Builder()
					.include(latlng1)
					.include(latlng2)
					.include(latlng3)
					.include(latlng4)
					.include(latlng5)
					.include(latlng6)
					.build();
				aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 150));
				
				polyOptions.add(latlng1);
				polyOptions.add(latlng2);
				polyOptions.add(latlng3);
				polyOptions.add(latlng4);
				polyOptions.add(latlng5);
				polyOptions.add(latlng6);
				polyOptions.add(latlng1);
				polyline = aMap.addPolyline(polyOptions);
				polyline.setColor(Color.RED);
				
				// The six parsed points replace any points that were already in the list.
				options.clear();
				addToOptions(latlng1);
				addToOptions(latlng2);
				addToOptions(latlng3);
				addToOptions(latlng4);
				addToOptions(latlng5);
				addToOptions(latlng6);
				if (options.size() == 6) {
					commit.setEnabled(true);
				}
				// Markers are created from options in one batch and replace the makers list.
				makers = aMap.addMarkers(options, true);
				GDebug.e(TAG, "add six markers");
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "后台返回非法格式的经纬度数据", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	public void onMapLoaded() {
		super.onMapLoaded();
		// In add mode the camera zooms to 15; edit mode keeps the bounds fit made by drawFence.
		if (mode == MODE_ADD_NEW_FENCE) {
			aMap.animateCamera(CameraUpdateFactory.zoomTo(15));
		}
		GDebug.e(TAG, "onMapLoaded");
	}
	
	/**
	 * Builds marker options without putting them on the map, because the caller adds them all at
	 * once. Snippets come from markerIndex, which keeps counting across calls and is not reset
	 * here.
	 */
	public void addToOptions(LatLng latlng){
		MarkerOptions option = new MarkerOptions();
		option.anchor(0.5f, 1)
			.icon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker_icon))
			.position(latlng)
			.draggable(true)
			.snippet(String.valueOf(markerIndex))
			.title(addressName)
			.perspective(true);
		options.add(option);
		markerIndex++;
	}
	private boolean isMarkerClicked = false;
	@Override
	public boolean onMarkerClick(Marker marker){
		isMarkerClicked = true;
		marker.hideInfoWindow();
		LatLng ll = marker.getPosition();
		latLonPoint = new LatLonPoint(ll.latitude, ll.longitude);
		if (clickedMarker!= null && clickedMarker.isInfoWindowShown()) {
			clickedMarker.hideInfoWindow();
		}
		clickedMarker = marker;
		getAddress(geocoderSearch, latLonPoint);
		return false;
	}
	
	@Override
	public View getInfoContents(Marker marker){
		return null;
	}
	
	public void getAddress(GeocodeSearch geocodeSearch, LatLonPoint latLonPoint) {
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火星坐标系还是GPS原生坐标系
		geocodeSearch.getFromLocationAsyn(query);
	}
	
	@Override
	public void onMarkerDrag(Marker marker){
		marker.hideInfoWindow();
	}
	
	@Override
	public void onMarkerDragEnd(Marker marker){
		int i;
		// Every option whose snippet matches is moved, so snippets must be distinct for a drag to
		// move a single point.
		for (i = 0; i < options.size(); i++) {
			if (marker.getSnippet().equals(options.get(i).getSnippet())) {
				options.get(i).position(marker.getPosition());
			}
		}
		PolylineOptions polyop = new PolylineOptions();
		for (i = 0; i < options.size(); i++) {
			MarkerOptions op = options.get(i);
			polyop.add(op.getPosition());
		}
		// Clearing removes the old markers and polyline before everything is redrawn.
		aMap.clear();
		makers = aMap.addMarkers(options, true);
		polyOptions = polyop;
		if (options.size()== 6) {
			polyop.add(options.get(0).getPosition());
			polyline = aMap.addPolyline(polyOptions);
			polyline.setColor(Color.RED);
		}
	}
	@Override
    public View 	getInfoWindow(Marker marker){
    	View view = getLayoutInflater().inflate(R.layout.custom_infowindow, null);
		render(marker, view);
		return view;
    }

    /**
     * Shows the marker's title, or an empty string when the marker has no title.
     */
    public void render(Marker marker, View view) {

		TextView address = ((TextView) view.findViewById(R.id.address));
		String titleStr = marker.getTitle();
		if(titleStr != null){
			address.setText(titleStr);   
		}else{
			address.setText("");  
		}
	}
    
    /**
     * Starts an address search; the result arrives at animateTo through geocoderSearch2.
     */
    public void getLatlng(String info) {
		GeocodeQuery query = new GeocodeQuery(info, null);// 第一个参数表示地址，第二个参数表示查询城市，此处传递null，中国全国内查询
		geocoderSearch2.getFromLocationNameAsyn(query);// 设置异步地理编码请求
	}

	
	
	//实现监听接口
	private GeocodeSearch.OnGeocodeSearchListener animateTo = new GeocodeSearch.OnGeocodeSearchListener() {
		/**
		 * 逆地理编码查询回调
		 */
		@Override
		public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
			// Handles reverse-geocode results from geocoderSearch2, such as the follow-up to an
			// address search: it stores the address, animates the camera to the working point and
			// labels a tapped marker if one is pending.
			if (rCode == 0) {
				if (result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null) {
					addressName = result.getRegeocodeAddress().getFormatAddress();
					aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(AMapUtil.convertToLatLng(latLonPoint), zoom));
					if (isMarkerClicked) {
						isMarkerClicked = false;
						if (clickedMarker!= null) {
							clickedMarker.setTitle(addressName);
							clickedMarker.showInfoWindow();
						}
					}
				}else {
					Toast.makeText(AddElectricFenceActivity.this, "对不起，没有搜索到相关数据", Toast.LENGTH_SHORT).show();
				}
				
			} else if (rCode == 27) {
				Toast.makeText(AddElectricFenceActivity.this, "搜索失败,请检查网络连接", Toast.LENGTH_SHORT).show();
			} else if (rCode == 32) {
				Toast.makeText(AddElectricFenceActivity.this, "key验证无效！", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(AddElectricFenceActivity.this, "未知错误，请稍后重试!错误码为" + rCode, Toast.LENGTH_SHORT).show();
			}
		}

		/**
		 * 地理编码查询回调
		 */
		@Override
		public void onGeocodeSearched(GeocodeResult result, int rCode) {
			// Takes the first forward-geocode match as the working point, then reverse-geocodes it
			// on geocoderSearch2 so that the reply returns to this listener.
			if (rCode == 0) {
				if (result != null && result.getGeocodeAddressList() != null && result.getGeocodeAddressList().size() > 0) {

					GeocodeAddress address = result.getGeocodeAddressList().get(0);
					addressName = "经纬度值:"+address.getLatLonPoint()+"\n位置描述:"+address.getFormatAddress();
					latLonPoint=  address.getLatLonPoint();
					getAddress(geocoderSearch2, latLonPoint);
				}else {
					Toast.makeText(AddElectricFenceActivity.this, "对不起，没有搜索到相关数据", Toast.LENGTH_SHORT).show();
				}
				
			} else if (rCode == 27) {
				Toast.makeText(AddElectricFenceActivity.this, "搜索失败,请检查网络连接", Toast.LENGTH_SHORT).show();
			} else if (rCode == 32) {
				Toast.makeText(AddElectricFenceActivity.this, "key验证无效！", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(AddElectricFenceActivity.this, "未知错误，请稍后重试!错误码为" + rCode, Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	@Override
	public void onLocationChanged(AMapLocation location) {
		super.onLocationChanged(location);
		//获取位置信息
		if(null != location){
			Double geoLat = location.getLatitude();
			Double geoLng = location.getLongitude();
			String cityCode = "";
			String desc = "";
			Bundle locBundle = location.getExtras();
			if(locBundle != null){
				cityCode = locBundle.getString("citycode");
				desc = locBundle.getString("desc");
			}
			// Builds a text description of the fix, used only for the debug log.
			String locationInfo = "定位成功:(" + geoLng + "," + geoLat + ")"
					+ "\n精    度    :" + location.getAccuracy() + "米"
					+ "\n定位方式:" + location.getProvider() + "\n定位时间:" + AMapUtil.convertToTime(location.getTime()) + "\n城市编码:" + cityCode
					+ "\n位置描述:" + desc + "\n省:" + location.getProvince()
					+ "\n市:" + location.getCity() + "\n区(县):" + location.getDistrict() + "\n区域编码:" + location.getAdCode();
			GDebug.e(TAG, locationInfo);
			latLonPoint= new LatLonPoint(geoLat, geoLng);
			
			drawFence();
			
			stopLocation();//获取位置后停止定位
		}
		// The add-mode zoom runs on every callback, even one with a null location.
		if (mode == MODE_ADD_NEW_FENCE) {
			aMap.animateCamera(CameraUpdateFactory.zoomTo(15));
		}
	}
	
	
	/**
	 * Turns options into "longitude,latitude" strings, the same order drawFence parses, so
	 * LatLng(39.9, 116.4) gives "116.4,39.9". The array always has six slots; slots beyond
	 * options.size() stay null, and commit prevents this by requiring six points.
	 */
	private String[] getPiontArrays(){
		String[] array = new String[6];
		LatLng latLng ;
		for (int i = 0; i < options.size(); i++) {
			latLng = options.get(i).getPosition();
			array[i] = new StringBuffer()
			.append(latLng.longitude)
			.append(",")
			.append(latLng.latitude)
			.toString();
		}
		return array;
	}
	
	/**
	 * Sends the six points for the fence with id fenceInfo.id, so fenceInfo must have come from
	 * the intent or the saved state. The loading dialog is dismissed on both failure and success.
	 * A success status returns RESULT_OK and closes the screen; any other status shows its error
	 * code.
	 */
	private void requestEditFence(){
		loadingDialog.show();
		String[] piontArray = getPiontArrays();
		ServerApi.modifySixFencePoint(fenceInfo.id, piontArray[0],piontArray[1],piontArray[2],piontArray[3],piontArray[4],piontArray[5],new HttpResponseHander(this) {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				loadingDialog.dismiss();
			}
			
			@Override
			public void onSuccess(String content) {
				loadingDialog.dismiss();
				com.belvevex.ega.childwatch.vo.Callback callback = com.belvevex.ega.childwatch.vo.Callback.parse(content);
				if (callback.status == com.belvevex.ega.childwatch.vo.Callback.SUCCESS) {
					Toast.makeText(AddElectricFenceActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK);
					finish();
				}else {
					Utils.noticeErrorCode(AddElectricFenceActivity.this, callback.errorCode);
				}
				
			};
		});
	}
	
	
	/**
	 * Creates a fence for device dId with the passed-in name and the six points; the response is
	 * handled as in requestEditFence.
	 */
	private void requestAddNewFence(){
		loadingDialog.show();
		String [] piontArray = getPiontArrays();
		ServerApi.addFence(dId, fenceName, 0, 0,piontArray[0], piontArray[1], piontArray[2], piontArray[3], piontArray[4], piontArray[5], new HttpResponseHander(this) {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				loadingDialog.dismiss();
			}
			
			@Override
			public void onSuccess(String content) {
				loadingDialog.dismiss();
				com.belvevex.ega.childwatch.vo.Callback callback = com.belvevex.ega.childwatch.vo.Callback.parse(content);
				if (callback.status == com.belvevex.ega.childwatch.vo.Callback.SUCCESS) {
					Toast.makeText(AddElectricFenceActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK);
					finish();
				}else {
					Utils.noticeErrorCode(AddElectricFenceActivity.this, callback.errorCode);
				}
			}
		});
	}
	
	
}
