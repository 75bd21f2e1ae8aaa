/*
 * Lets the user build a six-point fence on an AMap view by tapping the map or searching an
 * address, and draws it as a closed red polyline. Each tap, search or location fix ends in an
 * asynchronous reverse geocode. onRegeocodeSearched then reads the click_marker and fromSearch
 * flags to decide whether the result adds a vertex marker, renames a tapped marker, or only moves
 * the camera. The options list holds the vertex marker options and is what markers and the outline
 * are redrawn from after a drag. When it reaches six entries, the outline closes and commit is
 * enabled.
 */
package com.belvevex.ega.childwatch.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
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
import com.belvevex.ega.childwatch.vo.FenceInfo;

import java.util.ArrayList;
import java.util.List;

public class AddFenceActivity extends GaodeMapActivity implements GeocodeSearch.OnGeocodeSearchListener,
        AMap.OnMapClickListener, AMap.OnMapLoadedListener, AMap.OnMarkerClickListener,
        AMap.InfoWindowAdapter, AMap.OnMarkerDragListener, AMapLocationListener, Runnable,
        View.OnClickListener {
    public static final String TAG = "AddFenceActivity";
    /**
     * Static reference set in onCreate; the geocode callbacks use it as the Toast context.
     */
    public static Context context;

    private AMap aMap;
    private Marker geoMarker;
    private Marker regeoMarker;
    /**
     * Marker most recently added or tapped; a reverse-geocode result started by a marker tap
     * writes its address into this marker's title.
     */
    private Marker current_marker;
    private boolean isAdd;
    private EditText addressEditor;
    private String addressName;
    private View search, commit;
    private AMapLocation aMapLocation;
    private LoadingDialog loadingDialog;

    /**
     * Markers returned by the latest addMarkers call, drawn from the current options.
     */
    private List<Marker> makers;
    private Marker clickedMarker;
    /**
     * Vertex options in the order they were added; map taps stop adding once six exist. Each
     * snippet holds a distinct markerIndex, which onMarkerDragEnd uses to match a dragged marker
     * back to its option.
     */
    private ArrayList<MarkerOptions> options;
    /**
     * Points of the fence outline; a copy of the first point is appended once the sixth vertex
     * exists, so a complete fence has seven points.
     */
    private PolylineOptions polyOptions;
    private Polyline polyline;
    private LatLonPoint latLonPoint = new LatLonPoint(39.90865, 116.39751);
    private FenceInfo fenceInfo = null;
    /**
     * True while a reverse geocode was started by a marker tap; onMapClick resets it so the next
     * result adds a vertex instead of renaming a marker.
     */
    private boolean click_marker = false;
    private LatLng dragPoint = null;
    /**
     * Written into each new option's snippet and incremented after each add, so snippets stay
     * distinct.
     */
    private int markerIndex = 0;
    private boolean clickable = false;
    private int index;
    /**
     * Set when a reverse geocode follows an address search or a location fix; the result then
     * zooms the camera and clears the flag instead of adding a vertex.
     */
    private boolean fromSearch = false;
    private Display display;

    private double lat = 23.117055306224895;
    private double lng = 113.2759952545166;
    private ProgressDialog progDialog = null;
    private Handler handlerToStop = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setStatusBarTint(R.color.login_title_color);
        setContentView(R.layout.activity_add_eclectric_fencce);

        addressEditor = (EditText) findViewById(R.id.address_editor);
        search = findViewById(R.id.search_icon);
        loadingDialog = new LoadingDialog(this);

        options = new ArrayList<MarkerOptions>();
        polyOptions = new PolylineOptions();

        commit = findViewById(R.id.commit);
        mapView = (MapView) findViewById(R.id.mapview);
        // The map view needs the saved state before initMap fetches the map from it.
        mapView.onCreate(savedInstanceState);
        // Commit stays disabled until six vertices exist, either from the sixth map tap or from a
        // loaded fence.
        commit.setEnabled(false);
        commit.setOnClickListener(this);
        search.setOnClickListener(this);
        init();
        initMap();

    }

    private void initMap() {
        // geoMarker and regeoMarker are created only while aMap is still null; listeners and the
        // geocoder are set up on every call.
        if (aMap == null) {
            polyOptions = new PolylineOptions();
            aMap = mapView.getMap();

            geoMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE)));
            regeoMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
        }
        setUpMap();
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);

        progDialog = new ProgressDialog(this);
    }

    private void setUpMap() {
        aMap.setOnMapClickListener(this);

        aMap.setOnMarkerDragListener(this);
        aMap.setOnMapLoadedListener(this);
        aMap.setOnMarkerClickListener(this);
        aMap.setInfoWindowAdapter(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_icon:

                String address = addressEditor.getText().toString();
                // Empty text, or text made only of spaces such as "   ", shows a prompt instead of
                // starting a query.
                if (TextUtils.isEmpty(address) || address.replaceAll(" ", "").equals("")) {
                    Toast.makeText(this, "请输入搜索地址", Toast.LENGTH_SHORT).show();
                } else {
                    getLatlng(address);
                }
                break;
        }
    }

    /**
     * Forward-geocodes the typed address with no city restriction; the answer arrives in
     * onGeocodeSearched, which chains to a reverse geocode.
     */
    public void getLatlng(String info) {
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
        GeocodeQuery query = new GeocodeQuery(info, "");
        geocoderSearch.getFromLocationNameAsyn(query);
        showDialog();
    }

    public Marker getGeoMarker() {
        return geoMarker;
    }

    public void showDialog() {
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(true);
        progDialog.setMessage("正在获取地址");
        progDialog.show();
    }

    public void dismissDialog() {
        if (progDialog != null) {
            progDialog.dismiss();
        }
    }

    /**
     * Reverse-geocodes the point within a 200 metre radius. onRegeocodeSearched handles the
     * outcome, and its branch depends on click_marker and fromSearch, which the caller must set
     * before calling this.
     */
    public void getAddress(final LatLonPoint latLonPoint) {
        showDialog();
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Location updates stop whenever the screen is paused.
        stopLocation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        dismissDialog();
        // Code 0 is success; 27 and 32 get their own messages, and any other code is shown in the
        // text.
        if (rCode == 0) {
            progDialog.dismiss();
            if (result != null && result.getGeocodeAddressList() != null
                    && result.getGeocodeAddressList().size() > 0) {
                // Only the first match is used. Its point becomes latLonPoint, and fromSearch
                // makes the following reverse geocode move the camera there rather than add a
                // vertex.
                GeocodeAddress address = result.getGeocodeAddressList().get(0);
                addressName = "经纬度值:" + address.getLatLonPoint() + "\n位置描述:"
                        + address.getFormatAddress();
                latLonPoint = address.getLatLonPoint();
                fromSearch = true;
                getAddress(latLonPoint);
            } else {
                Toast.makeText(context, "对不起，没有搜索到相关数据", Toast.LENGTH_SHORT).show();
            }
        } else if (rCode == 27) {
            Toast.makeText(context, "搜索失败,请检查网络连接", Toast.LENGTH_SHORT).show();
        } else if (rCode == 32) {
            Toast.makeText(context, "key验证无效！", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context,
                    "未知错误，请稍后重试!错误码为" + rCode,
                    Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        dismissDialog();
        if (rCode == 0) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                addressName = result.getRegeocodeAddress().getFormatAddress();
                // A marker tap retitles that marker, and a search or location fix zooms to level
                // 18 on the point. A map tap, with both flags false, adds the point as a new
                // vertex and pans to it. If both flags are true, both branches run.
                if (click_marker || fromSearch) {
                    if (click_marker) {
                        if (current_marker != null) {
                            current_marker.setTitle(addressName);
                            current_marker.showInfoWindow();
                        }
                    }
                    if (fromSearch) {
                        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(AMapUtil.convertToLatLng(latLonPoint), 18));
                        fromSearch = false;
                    }
                } else {
                    addMarker();
                    aMap.animateCamera(CameraUpdateFactory.changeLatLng(AMapUtil.convertToLatLng(latLonPoint)));
                }
            } else {
                Toast.makeText(context, "对不起，没有搜索到相关数据", Toast.LENGTH_SHORT).show();
            }
        } else if (rCode == 27) {
            Toast.makeText(context, "搜索失败,请检查网络连接", Toast.LENGTH_SHORT).show();
        } else if (rCode == 32) {
            Toast.makeText(context, "key验证无效！", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context,
                    "未知错误，请稍后重试!错误码为" + rCode,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Appends a vertex at latLonPoint titled with the looked-up address, then draws all options
     * through addMarkers. The last returned marker becomes current_marker and shows its info
     * window.
     */
    public void addMarker() {
        MarkerOptions option = new MarkerOptions();
        option.anchor(0.5f, 1f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.location_logo))
                .position(AMapUtil.convertToLatLng(latLonPoint)).draggable(true)
                .title(addressName).snippet(markerIndex + "").perspective(true).setInfoWindowOffset(-200, 0);

        options.add(option);
        makers = aMap.addMarkers(options, true);
        current_marker = makers.get(makers.size() - 1);
        current_marker.showInfoWindow();
        // the sixth point closes the fence outline
        if (options.size() == 6) {
            polyOptions.add(options.get(0).getPosition());
            polyline = aMap.addPolyline(polyOptions);
            polyline.setColor(Color.RED);
            commit.setEnabled(true);
        } else
            clickable = false;
        markerIndex++;
    }

    @Override
    public void onMapClick(LatLng point) {
        // Taps after the sixth vertex add nothing and only hide the current info window. The point
        // enters the outline here, before the asynchronous lookup returns and addMarker runs.
        if (options.size() < 6) {
            latLonPoint = new LatLonPoint(point.latitude, point.longitude);
            click_marker = false;
            polyOptions.add(point);
            getAddress(latLonPoint);
        } else {
            current_marker.hideInfoWindow();
        }
    }

    @Override
    public void onMapLoaded() {

        // fenceInfo stores each vertex as "longitude,latitude". Spaces are stripped and index 1
        // becomes the latitude, so "113.2, 23.1" yields LatLng(23.1, 113.2).
        if (fenceInfo != null) {
            String point1 = fenceInfo.getPoint1();
            String point2 = fenceInfo.getPoint2();
            String point3 = fenceInfo.getPoint3();
            String point4 = fenceInfo.getPoint4();
            String point5 = fenceInfo.getPoint5();
            String point6 = fenceInfo.getPoint6();
            point1 = point1.replaceAll(" ", "");
            point2 = point2.replaceAll(" ", "");
            point3 = point3.replaceAll(" ", "");
            point4 = point4.replaceAll(" ", "");
            point5 = point5.replaceAll(" ", "");
            point6 = point6.replaceAll(" ", "");
            String strs1[] = point1.split(",");
            String strs2[] = point2.split(",");
            String strs3[] = point3.split(",");
            String strs4[] = point4.split(",");
            String strs5[] = point5.split(",");
            String strs6[] = point6.split(",");
            LatLng latlng1 = new LatLng(Double.parseDouble(strs1[1]),
                    Double.parseDouble(strs1[0]));
            LatLng latlng2 = new LatLng(Double.parseDouble(strs2[1]),
                    Double.parseDouble(strs2[0]));
            LatLng latlng3 = new LatLng(Double.parseDouble(strs3[1]),
                    Double.parseDouble(strs3[0]));
            LatLng latlng4 = new LatLng(Double.parseDouble(strs4[1]),
                    Double.parseDouble(strs4[0]));
            LatLng latlng5 = new LatLng(Double.parseDouble(strs5[1]),
                    Double.parseDouble(strs5[0]));
            LatLng latlng6 = new LatLng(Double.parseDouble(strs6[1]),
                    Double.parseDouble(strs6[0]));


            // The camera is fitted to all six vertices with 150 pixels of padding before the
            // outline is drawn.
            LatLngBounds bounds = new LatLngBounds.Builder().include(latlng1).include(latlng2).
                    include(latlng3).include(latlng4).include(latlng5).include(latlng6).build();

            aMap.moveCamera(
                    CameraUpdateFactory.newLatLngBounds(bounds, 150));

            polyOptions.add(latlng1);
            polyOptions.add(latlng2);
            polyOptions.add(latlng3);
            polyOptions.add(latlng4);
            polyOptions.add(latlng5);
            polyOptions.add(latlng6);
            // Repeating the first point closes the loaded outline, the same way addMarker closes a
            // drawn one.
            polyOptions.add(latlng1);

            polyline = aMap.addPolyline(polyOptions);
            polyline.setColor(Color.RED);
            // options is rebuilt from exactly six points here, so the size check below enables
            // commit and sets clickable.
            options.clear();
            addToOptions(latlng1);
            addToOptions(latlng2);
            addToOptions(latlng3);
            addToOptions(latlng4);
            addToOptions(latlng5);
            addToOptions(latlng6);
            if (options.size() == 6) {
                commit.setEnabled(true);
                clickable = true;
            } else
                clickable = false;
            makers = aMap.addMarkers(options, true);
        }
    }

    /**
     * Builds a vertex option like addMarker but only stores it, and the caller draws the whole
     * list at once. Its title is whatever addressName holds at that moment.
     */
    public void addToOptions(LatLng latlng) {
        MarkerOptions option = new MarkerOptions();
        option.anchor(0.5f, 1f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.location_logo))
                .position(latlng).draggable(true)
                .snippet(markerIndex + "").title(addressName).perspective(true).setInfoWindowOffset(-200, 0);
        options.add(option);
        markerIndex++;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {

        // Starts a reverse geocode with click_marker set, so the answer becomes this marker's
        // title and reopens its window. Returning false leaves the map's default tap handling in
        // place.
        LatLng ll = marker.getPosition();
        latLonPoint = new LatLonPoint(ll.latitude, ll.longitude);
        click_marker = true;
        current_marker = marker;
        getAddress(latLonPoint);

        if (marker.isInfoWindowShown()) {
            marker.hideInfoWindow();
        }
        return false;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {

        // A fresh custom view is inflated for each window, and since it is not null,
        // getInfoContents returning null has no effect.
        View v = getLayoutInflater().inflate(R.layout.custom_infowindow, null);
        render(marker, v);
        return v;
    }

    public void render(Marker marker, View v) {
        TextView address = ((TextView) v.findViewById(R.id.address));
        String titleStr = marker.getTitle();
        // A marker without a title shows empty text.
        if (titleStr != null) {
            address.setText(titleStr);
        } else {
            address.setText("");
        }
    }

    @Override
    public void onMarkerDrag(Marker marker) {

    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        // markers are matched to their options by the index kept in the snippet
        for (int i = 0; i < options.size(); i++)
            if (marker.getSnippet().equals(options.get(i).getSnippet())) {
                options.get(i).position(marker.getPosition());
            }
        // The outline is rebuilt from the options in their stored order, so a moved vertex keeps
        // its place in the polygon.
        PolylineOptions polyop = new PolylineOptions();
        for (int i = 0; i < options.size(); i++) {
            MarkerOptions op = options.get(i);
            polyop.add(op.getPosition());
        }
        // clear removes every overlay before the markers are redrawn from options. That includes
        // the old polyline and the two markers made in initMap.
        aMap.clear();
        makers = aMap.addMarkers(options, true);
        // After this assignment polyOptions and polyop are the same object, so the closing point
        // added below is in polyOptions too. With fewer than six vertices no outline is drawn.
        polyOptions = polyop;

        if (options.size() == 6) {
            polyop.add(options.get(0).getPosition());
            polyline = aMap.addPolyline(polyop);
            polyline.setColor(Color.RED);
        }
    }

    @Override
    public void onMarkerDragStart(Marker marker) {

    }

    @Override
    public void onLocationChanged(Location location) {


    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    /**
     * On a fix, the point is reverse-geocoded with fromSearch set, so the camera zooms there.
     * Location is then stopped, so only the first fix is used.
     */
    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location != null) {
            aMapLocation = location;
            Double geoLat = location.getLatitude();
            Double geoLng = location.getLongitude();
            String cityCode = "";
            String desc = "";
            Bundle locBundle = location.getExtras();
            if (locBundle != null) {
                cityCode = locBundle.getString("citycode");
                desc = locBundle.getString("desc");
            }
            String str = ("定位成功:(" + geoLng + "," + geoLat + ")"
                    + "\n精    度    :" + location.getAccuracy() + "米"
                    + "\n定位方式:" + location.getProvider() + "\n定位时间:"
                    + AMapUtil.convertToTime(location.getTime()) + "\n城市编码:"
                    + cityCode + "\n位置描述:" + desc + "\n省:"
                    + location.getProvince() + "\n市:" + location.getCity()
                    + "\n区(县):" + location.getDistrict() + "\n区域编码:" + location.getAdCode());

            fromSearch = true;
            latLonPoint = new LatLonPoint(geoLat, geoLng);
            getAddress(latLonPoint);
            stopLocation();

        }
    }

    @Override
    public void run() {
        // If no fix has arrived by the time this runs, location is stopped.
        if (aMapLocation == null) {
            stopLocation();
        }
    }
}
