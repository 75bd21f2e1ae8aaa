/*
 * Shows one device's recorded track for a chosen day on an AMap map and can replay it by sliding a
 * marker along the path. Each day change, whether from the arrows, the date drop-down or the first
 * map load, goes through requestHistoryPath. That method clears the map, queries the server for
 * the day and, on success, runs a background task that builds the numbered point markers, the red
 * polyline and the hidden moving marker, in that order. playAnimate starts an AnimateThread that
 * steps the marker along each polyline segment using slope and intercept math, and stopAnimate or
 * a day change ends it through the shared isPlay flag. Tapping a point marker reverse-geocodes it
 * and shows an info window with time, address and head image.
 */
package com.belvevex.ega.childwatch.activity;

import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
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
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.belvevex.ega.R;
import com.belvevex.ega.childwatch.date.widget.DaySwitcher;
import com.belvevex.ega.childwatch.dialog.LoadingDialog;
import com.belvevex.ega.childwatch.dialog.MonthDayBrowseDialog;
import com.belvevex.ega.childwatch.geo.AMapUtil;
import com.belvevex.ega.childwatch.net.HttpResponseHander;
import com.belvevex.ega.childwatch.utils.GDebug;
import com.belvevex.ega.childwatch.utils.ServerApi;
import com.belvevex.ega.childwatch.utils.Utils;
import com.belvevex.ega.childwatch.vo.HistoryPathBody;
import com.belvevex.ega.childwatch.vo.PathInfo;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.Header;

public class RePlayPathActivity extends GaodeMapActivity  implements View.OnClickListener
{
    /**
     * DID and URL serve both as intent extra keys and as saved-state keys; onCreate reads them
     * from whichever source is present.
     */
    public static final String TAG = "RePlayPathActivity";
    public static final String DID = "did";
    public static final String URL = "url";

    /**
     * The marker moved during replay. It stays null until a track with at least two polyline
     * points is rendered, and it is reset to null on every new day request.
     */
    private Marker mMoveMarker;

    /**每次向外弹点virture 之间的纬度差**/
    private static final double DISTANCE = 0.00005;

    /**每次画点的时间（单位ms）**/
    private static final int TIME_INTERVAL = 80;
    /**
     * The polyline last added to the map. AnimateThread and getAngle(int) read their points from
     * it.
     */
    private Polyline mVirtureRoad;
    private String addressName;
    /**
     * The point last located or clicked; once a reverse-geocode result arrives, the camera
     * recentres on it.
     */
    private LatLonPoint latLonPoint;

    /**
     * Null when nothing is playing. Each play creates a new thread, because a Java thread cannot
     * be started twice.
     */
    private AnimateThread mAnimateThread;

    /**
     * The marker whose address was last requested; onRegeocodeSearched gives it a title and shows
     * its window.
     */
    private Marker clickedMarker;

    private TextView currentDate;
    private View currentDateParent;
    private MonthDayBrowseDialog browseDialog;
    private View lastDay;
    private View nextDay;
    private View backBtn;
    private DaySwitcher daySwitcher;
    private View playAnimation;
    private View stopAnimation;
    /**
     * The background render for the current day. It is cancelled when another day is requested,
     * and the render methods poll isCancelled between points.
     */
    private AsyncTask<Void, Void , Void> renderTask;
    /**
     * The box holding every point of the current day. It stays null until built, and playAnimate
     * fits the camera to it with no padding.
     */
    private LatLngBounds bounds;
    private DecimalFormat df;
    private SimpleDateFormat format;
    /**
     * Midnight of the requested day, as sent to the server. It lets a repeat request for the same
     * day be skipped, and it is reset to "" on failure so that a retry goes through.
     */
    private String endTime = "";
    /**
     * One option per point, in server order, each with its 0-based index stored as the snippet.
     */
    private ArrayList<MarkerOptions> mMarkerOptions;
    private List<Marker> makers;
    private LoadingDialog dialog;
    /**
     * Holds -1 when the intent carries no DID extra.
     */
    private int dId;
    /**
     * The head image URL shown in each info window.
     */
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState)  
    {
        super.onCreate(savedInstanceState);
        // 设置沉浸式状态栏
        setStatusBarTint( R.color.login_title_color );
        setContentView( R.layout.activity_replay_path );
        // Saved state takes priority, so a recreated activity keeps the same device and image URL.
        if (savedInstanceState != null) {

            dId = savedInstanceState.getInt(DID);
            url = savedInstanceState.getString(URL);
        }else {
            url = getIntent().getStringExtra(URL);
            dId = getIntent().getIntExtra(DID,-1);
        }

        mMarkerOptions = new ArrayList<>();
        makers = new ArrayList<>();
        dialog = new LoadingDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        // The pattern produces the query time, for example year Y, month 3, day 5 at midnight
        // becomes "Y-03-05 00:00:00".
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        currentDate = (TextView) findViewById(R.id.current_date);
        currentDateParent = findViewById(R.id.current_date_layout);
        mapView = (MapView) findViewById(R.id.mapview);
        // The map view must receive the saved state in its own onCreate before it is used.
        mapView.onCreate(savedInstanceState);

        browseDialog = new MonthDayBrowseDialog(this);
        lastDay = findViewById(R.id.day_left);
        nextDay = findViewById(R.id.day_right);
        backBtn = findViewById(R.id.back_btn);
        daySwitcher = new DaySwitcher();

        playAnimation = findViewById(R.id.play_animation);
        stopAnimation = findViewById(R.id.stop_animation);

        browseDialog.setmOnChangedListener(dateChangeListener);
        currentDate.setOnClickListener(this);
        lastDay.setOnClickListener(this);
        nextDay.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        playAnimation.setOnClickListener(this);
        stopAnimation.setOnClickListener(this);

        // Pads month and day to two digits, for example 3 becomes "03".
        df = new DecimalFormat("00");
        currentDate .setText(Utils.makeYearMonthsAndDaysStr(daySwitcher.getCurrentYear(),df.format(daySwitcher.getCurrentMonth()),df.format(daySwitcher.getCurrentDay())));

        init();
        // The own-location layer is turned off so that only the track is shown.
        aMap.setMyLocationEnabled(false);
    }

    @Override
    protected void onSaveInstanceState( Bundle outState )
    {
        super.onSaveInstanceState( outState );
        // Uses the same keys that onCreate reads back.
        outState.putInt( DID, dId);
        outState.putString( URL, url );
    }
    

    /**
     * The arrows move the DaySwitcher one day, sync the drop-down and label, then request the new
     * day. The label click only opens the drop-down; its listener makes the request.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.day_left:
                daySwitcher.switchToLast();
                browseDialog.setDate(daySwitcher.getCurrentYear(),daySwitcher.getCurrentMonth(),daySwitcher.getCurrentDay());
                currentDate.setText(Utils.makeYearMonthsAndDaysStr(daySwitcher.getCurrentYear(),df.format(daySwitcher.getCurrentMonth()),df.format(daySwitcher.getCurrentDay())));
                // 切换到上一天
                requestHistoryPath(daySwitcher.getCurrentYear(),daySwitcher.getCurrentMonth(),daySwitcher.getCurrentDay());
                break;

            case R.id.current_date:
                browseDialog.setDate(daySwitcher.getCurrentYear(),daySwitcher.getCurrentMonth(),daySwitcher.getCurrentDay());
                browseDialog.showAsDropDown(currentDateParent);
                break;
            case R.id.day_right:
                daySwitcher.switchToNext();
                browseDialog.setDate(daySwitcher.getCurrentYear(), daySwitcher.getCurrentMonth(), daySwitcher.getCurrentDay());
                currentDate .setText(Utils.makeYearMonthsAndDaysStr(daySwitcher.getCurrentYear(), df.format(daySwitcher.getCurrentMonth()), df.format(daySwitcher.getCurrentDay())));
                requestHistoryPath(daySwitcher.getCurrentYear(),daySwitcher.getCurrentMonth(),daySwitcher.getCurrentDay());
                break;
            case R.id.play_animation:
                playAnimate();
                break;
            case R.id.stop_animation:
                stopAnimate();
                break;
            default:
                break;
        }
    }

    /**
     * Copies the picked date into daySwitcher so the arrows continue from it. The month arrives
     * 1-based, which requestHistoryPath expects.
     */
    private MonthDayBrowseDialog.OnCheckedDateChangeListener dateChangeListener = new MonthDayBrowseDialog.OnCheckedDateChangeListener() {
        @Override
        public void onChange(int year, int month, int day) {
            currentDate.setText(Utils
                    .makeYearMonthsAndDaysStr(year, df.format(month),
                            df.format(day)));
            daySwitcher.setCurrentYear(year);
            daySwitcher.setCurrentMonth(month);
            daySwitcher.setCurrentDay(day);
            requestHistoryPath(daySwitcher.getCurrentYear(),daySwitcher.getCurrentMonth(),daySwitcher.getCurrentDay());
        }
    };

    /**
     * The month is 1-based and is converted to Calendar's 0-based month, for example month 3
     * becomes calendar.set(year, 2, day, 0, 0, 0).
     */
    private void requestHistoryPath(int year,int month,int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, day, 0, 0, 0);
        String _endTime = format.format(calendar.getTime());
        // Repeat taps on the same day would otherwise clear and reload an identical track.
        if(endTime.equals(_endTime)){
            GDebug.e(TAG,"same time");
            return;
        }
        endTime = _endTime;
        // The order matters. The replay stops first, the old render is cancelled so it stops
        // adding to the map, the map and lists are emptied, and bounds is reset so playAnimate
        // cannot fit to the previous day.
        stopAnimate();
        mMoveMarker = null;
        if (renderTask != null)
            renderTask.cancel(true);
        aMap.clear();
        makers.clear();
        mMarkerOptions.clear();
        dialog.show();
        bounds = null;
        GDebug.e(TAG,"startTime: "+endTime+" month："+month);
        ServerApi.queryHistoryPath(dId, endTime, new HttpResponseHander(RePlayPathActivity.this) {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Clearing endTime allows the same day to be requested again after a failed call.
                super.onFailure(statusCode, headers, responseBody, error);
                endTime = "";
                dialog.dismiss();
                browseDialog.dismiss();
            }

            @Override
            public void onSuccess(final String content) {
                dialog.dismiss();
                browseDialog.dismiss();
                final HistoryPathBody body = HistoryPathBody.parseBody(content);
                if (body.status == com.belvevex.ega.childwatch.vo.Callback.SUCCESS) {
                    // Only a non-empty result starts rendering. An empty success leaves the map
                    // cleared, with no move marker, so playAnimate does nothing.
                    if (body.bodys != null
                            && body.bodys.result != null
                            && body.bodys.result.size() != 0) {
                        // Markers go first because they fill mMarkerOptions and bounds; the
                        // polyline comes next and sets mVirtureRoad; the move marker needs both.
                        // Each step receives this task so it can stop when it is cancelled.
                        renderTask = new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected Void doInBackground(Void... params) {
                                renderMarkers(body.bodys.result, this);
                                renderPolyline(body.bodys.result, this);
                                renderMoveMarkerOptions(this);
                                return null;
                            }
                        }.execute();
                        GDebug.e("HttpResponseHander", "result: " + body.bodys.result.size());
                    }
                } else {
                    Utils.noticeErrorCode(RePlayPathActivity.this, body.errorCode);
                }
            }
        });
    }

    /**
     * Places the replay marker, hidden, at the first point and rotates it toward the first
     * segment. It requires at least two polyline points, because getAngle(0) reads point 1 and
     * throws otherwise.
     */
    private void renderMoveMarkerOptions(AsyncTask<Void,Void,Void> renderTask) {
        if(renderTask != null && renderTask.isCancelled())
            return;
        if(mMarkerOptions.size() == 0)
            return;
        LatLng  latLng = mMarkerOptions.get(0).getPosition();
        if(mVirtureRoad != null && mVirtureRoad.getPoints().size() > 1){
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.setFlat(true);
            markerOptions.anchor(0.5f, 0.5f);
            markerOptions.icon(BitmapDescriptorFactory
                    .fromResource(R.drawable.marker));
            markerOptions.position(latLng);
            mMoveMarker = aMap.addMarker(markerOptions);
            mMoveMarker.setVisible(false);
            mMoveMarker.setToTop();
            mMoveMarker.setRotateAngle((float) getAngle(0));
        }
    }

    /**
     * 移动小车
     */
    private void playAnimate() {
        if (bounds != null) {
            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0));
        }
        if(mMoveMarker != null && (mAnimateThread ==null || !mAnimateThread.isPlay())){
            if(clickedMarker != null)
                clickedMarker.hideInfoWindow();
            mMoveMarker.setVisible(true);
            mMoveMarker.setToTop();
            mAnimateThread = new AnimateThread();
            mAnimateThread.setPlay(true);
            mAnimateThread.start();
        }


   }



    @Override
    protected void onDestroy() {
        stopAnimate();
        super.onDestroy();
    }

    /**
     * The thread notices the cleared flag at its next step, within about TIME_INTERVAL ms, and
     * returns. It skips its own hide when it returns early, so the marker is hidden here instead.
     */
    private void stopAnimate(){
        if(mAnimateThread != null){
            mAnimateThread.setPlay(false);
            mAnimateThread = null;
            mMoveMarker.setVisible(false);
        }
    }

    /**
     * Coordinates are parsed from the server strings. A bad value throws and is caught below,
     * which keeps the points already added and drops the rest. mVirtureRoad is reassigned at each
     * point, so it ends holding the full parsed path.
     */
    private void renderPolyline(ArrayList<PathInfo> result,AsyncTask <Void,Void,Void> parentTask) {
        if (result == null) {
            return;
        }
        PolylineOptions polylineOptions = new PolylineOptions().color(Color.RED);
        try{
            int _len = result.size();
            int start= 0;
            for (int i = start; i < _len; i ++ ) {
                if (parentTask != null && parentTask.isCancelled()) {
                    return;
                }
                PathInfo pathInfo = result.get(i);
                LatLng latlng = new LatLng(Double.parseDouble(pathInfo.lat),Double.parseDouble(pathInfo.lon));
                polylineOptions.add(latlng);
                mVirtureRoad = aMap.addPolyline(polylineOptions);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Each point adds a numbered option and extends the bounds. The camera is then fitted with 150
     * px padding, all markers are added in one call, and each marker is linked to its PathInfo. A
     * bad coordinate aborts before any marker is added.
     */
    private void renderMarkers(ArrayList<PathInfo> result,AsyncTask<Void ,Void, Void> renderTask) {
       try{
           if (result != null) {
               int _len = result.size();
               LatLngBounds.Builder builder = new LatLngBounds.Builder();
               for (int i = 0 ; i < _len ; i ++ ) {
                   if (renderTask != null && renderTask.isCancelled()) {
                       return;
                   }
                   PathInfo entity = result.get(i);

                   LatLng latLng = new LatLng(Double.parseDouble(entity.lat),Double.parseDouble(entity.lon));
                   addToOptions(latLng, i);
                   builder.include(latLng);
               }
               bounds = builder.build();
               aMap.moveCamera(CameraUpdateFactory
                       .newLatLngBounds(bounds, 150));

               makers = aMap.addMarkers(mMarkerOptions, true);
               initialMakersObject(result,renderTask);
           }
       }catch (Exception e){
           e.printStackTrace();
       }

    }

    /**
     * Matches markers to points through the index stored in each snippet. The nested loop costs
     * points × markers checks, for example 100 × 100 = 10,000. A marker whose snippet is not a
     * number is skipped.
     */
    private void initialMakersObject( ArrayList<PathInfo> result,AsyncTask<Void ,Void, Void> renderTask) {
        int _len = result.size();
        int len = makers.size();
        for (int i = 0 ; i < _len ; i ++ ) {
            for (int index = 0 ; index < len; index ++ ) {
                try {
                    if(renderTask != null && renderTask.isCancelled())return;
                    Marker marker = makers.get(index);
                    int pointIndex = Integer.parseInt( marker.getSnippet() );
                    if (pointIndex == i) {
                        marker.setObject( result.get( i ) );
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 添加地理标记点，并添加到options中，
     *
     * @param latlng
     *            ，坐标
     * @param num
     *            , 第几个marker
     */
    private void addToOptions(LatLng latlng, int num) {
        MarkerOptions option = new MarkerOptions();
        View _v = LayoutInflater.from(this).inflate(R.layout.marker_layout,
                null);
        TextView markerNum = (TextView) _v.findViewById(R.id.marker_num);
        markerNum.setText("" + (num + 1));

        option.anchor(0.5f, 1f).icon(BitmapDescriptorFactory.fromView(_v))
                .position(latlng).snippet(String.valueOf(num)).perspective(true).
                setInfoWindowOffset(Utils.dip2px(this, 107), Utils.dip2px(this, 3));
        mMarkerOptions.add(option);
    }

    /**
     * Builds a fresh view on each call and fills it through render.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        View v = getLayoutInflater().inflate(R.layout.maker_history_window,
                null);
        render(marker, v);
        return v;
    }

    /**
     * 填充信息窗口的头像、时间和地址
     */
    public void render(Marker marker, View v) {
        PathInfo info = (PathInfo) marker.getObject();
        
        if (info != null) {
            TextView address = (TextView)v.findViewById(R.id.address);
            TextView date    = (TextView)v.findViewById( R.id.create_date);
            ImageView headIcon = (ImageView) v.findViewById(R.id.head_view);
            String titleStr = marker.getTitle();
            Utils.displayImage(headIcon, R.drawable.defualt_head_icon,
                    url);

            if (info.createTime != null ) {
                date.setText( info.createTime );
            }else{
                date.setText(info.createTime);
            }

            if (titleStr != null ) {
                address.setText( titleStr );
            } else {
                address.setText("");
            }
        }
    }

    /**
     * Logs the fix details, keeps the point, and stops location updates after the first non-null
     * fix.
     */
    @Override
    public void onLocationChanged(AMapLocation location) {
        super.onLocationChanged(location);
        if (location != null) {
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
                    + "\n区(县):" + location.getDistrict() + "\n区域编码:"
                    + location.getAdCode());

            GDebug.e(TAG,str);
            latLonPoint = new LatLonPoint(geoLat, geoLng);
            stopLocation();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        super.onLocationChanged(location);
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        if (rCode == 0) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                addressName = result.getRegeocodeAddress().getFormatAddress();
                GDebug.e(TAG, addressName);
                if (clickedMarker != null) {
                    clickedMarker.setTitle(addressName);
                    clickedMarker.showInfoWindow();
                }
                aMap.animateCamera(CameraUpdateFactory
                        .changeLatLng(AMapUtil.convertToLatLng(latLonPoint)));

            } else {
                Toast.makeText(this, "对不起，没有搜索到相关数据", Toast.LENGTH_SHORT)
                        .show();
            }
        } else if (rCode == 27) {
            Toast.makeText(this, "搜索失败,请检查网络连接", Toast.LENGTH_SHORT).show();
        } else if (rCode == 32) {
            Toast.makeText(this, "key验证无效！", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "未知错误，请稍后重试!错误码为" + rCode,
                    Toast.LENGTH_SHORT).show();
        }

        // The move marker is raised again so that the replay stays drawn above the point markers.
        if(mMoveMarker != null){
            mMoveMarker.setToTop();
        }

    }

    /**
     * Asks for addresses within 200 m of the point in the AMap coordinate system. The call is
     * asynchronous, and its result arrives in onRegeocodeSearched.
     */
    public void getAddress(GeocodeSearch geocodeSearch, LatLonPoint latLonPoint) {
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
                GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(query);
    }

    @Override
    public void onMapClick(LatLng point) {
        if(clickedMarker != null && clickedMarker.isInfoWindowShown())
            clickedMarker.hideInfoWindow();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(mMoveMarker != null){
            mMoveMarker.setToTop();
        }
    }

    @Override
    public boolean onMarkerClick( final Marker marker ) {
        if(!marker.equals(mMoveMarker)){
            if(marker.isInfoWindowShown())
                marker.hideInfoWindow();
            LatLng  ll = marker.getPosition();
            latLonPoint = new LatLonPoint(ll.latitude, ll.longitude);
            if(clickedMarker != null && clickedMarker.isInfoWindowShown())
                clickedMarker.hideInfoWindow();
            if (!marker.equals(clickedMarker)) {
                clickedMarker = marker;
                getAddress(geocoderSearch,latLonPoint);
                GDebug.e(TAG,"getAddress");
            } else {
                GDebug.e(TAG,"marker.hideInfoWindow()");
            }
            if(mMoveMarker != null)
            {
                mMoveMarker.setToTop();
            }
        }
        return false;
    }

    @Override
    public void onMapLoaded()
    {
        super.onMapLoaded();
        aMap.animateCamera(CameraUpdateFactory.zoomTo(14));
        // The first track request is made here, once the map is ready, for the DaySwitcher's
        // current date.
        requestHistoryPath(daySwitcher.getCurrentYear(),daySwitcher.getCurrentMonth(),daySwitcher.getCurrentDay());
    }

    /**
     * isPlay is volatile so that a write from the UI thread is seen by the running loop.
     */
    private class AnimateThread extends Thread{
        private volatile boolean isPlay = false;

        public boolean isPlay() {
            return isPlay;
        }

        public void setPlay(boolean isPlay) {
            this.isPlay = isPlay;
        }

        @Override
        public void run() {
            // With nothing to play, the flag is cleared so that playAnimate can start a new thread
            // later.
            if(mVirtureRoad == null || mMoveMarker == null){

                isPlay = false;
                return;
            }

            // For each segment, the marker snaps to the segment start and turns toward its end.
            for (int i = 0; i < mVirtureRoad.getPoints().size() - 1; i ++ ) {
                if(!isPlay){
                    GDebug.e("AnimateThread","task isPlay: "+isPlay);
                    return;
                }
                LatLng startPoint = mVirtureRoad.getPoints().get(i);
                LatLng endPoint = mVirtureRoad.getPoints().get(i+1);
                mMoveMarker.setPosition(startPoint);
                mMoveMarker.setRotateAngle((float) getAngle(startPoint,endPoint));
                double slope = getSlope(startPoint,endPoint);
                //是不是正向的标示（向上设为正向）
                boolean isReverse = (startPoint.latitude > endPoint.latitude);

                double intercept = getInterception(slope, startPoint);

                // The loop does j -= xMoveDistance, so the step is negated for northward travel,
                // which makes latitude increase, and kept positive for southward travel.
                double xMoveDistance = isReverse ?  getXMoveDistance(slope) :-1 *  getXMoveDistance(slope);
                GDebug.e(TAG,"start latitude: "+startPoint.latitude+" start longitude: "+startPoint.longitude);
                GDebug.e(TAG,"end latitude: "+endPoint.latitude+" end longitude: "+endPoint.longitude);
                // Continues while (j > end) XOR isReverse is false. Northward, that means j <= end
                // latitude; southward, it means j > end latitude.
                for (double j = startPoint.latitude ; !((j > endPoint.latitude ) ^ isReverse);j = j -xMoveDistance ) {
                    if(!isPlay){
                        GDebug.e("AnimateThread","task isPlay: "+isPlay);
                        return;
                    }
                    GDebug.e("AnimateThread", "animate to");
                    LatLng moveLatLng;
                    // Solves lat = slope * lon + intercept for the longitude, giving lon = (lat -
                    // intercept) / slope.
                    if (slope != Double.MAX_VALUE) {
                        moveLatLng = new LatLng(j, (j - intercept) / slope );
                    } else {
                        // In the MAX_VALUE case, only the latitude moves and the start longitude
                        // is kept.
                        moveLatLng = new LatLng(j, startPoint.longitude );
                    }
                    mMoveMarker.setPosition(moveLatLng);
                    try {
                        // Each step takes about TIME_INTERVAL (80 ms).
                        AnimateThread.sleep(TIME_INTERVAL);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        GDebug.e("AnimateThread","task InterruptedException");
                    }
                }
            }
            GDebug.e("AnimateThread","task end");
            // After the last segment, the marker is hidden and the flag cleared so that the next
            // play can start.
            mMoveMarker.setVisible(false);
            isPlay = false;
        }
    };

    /**
     * 根据点获取图标转的角度
     */
    private double getAngle(int startIndex) {
        if ((startIndex + 1) >= mVirtureRoad.getPoints().size()) {
            throw new RuntimeException("index out of bonds");
        }
        LatLng startPoint = mVirtureRoad.getPoints().get(startIndex);
        LatLng endPoint = mVirtureRoad.getPoints().get(startIndex + 1);
        return getAngle(startPoint, endPoint);
    }

    /**
     * 根据两点算取图标转的角度
     */
    private double getAngle(LatLng fromPoint, LatLng toPoint) {
        double slope = getSlope(fromPoint, toPoint);
        if (slope == Double.MAX_VALUE) {
            if (toPoint.latitude > fromPoint.latitude) {
                return 0;
            } else {
                return 180;
            }
        }
        double deltAngle = 0;
        if ((toPoint.latitude - fromPoint.latitude) * slope < 0) {
            deltAngle = 180;
        }
        double radio = Math.atan(slope);
        double angle = 180 * (radio / Math.PI) + deltAngle - 90;
        return angle;
    }

    /**
     * 根据点和斜率算取截距
     */
    private double getInterception(double slope, LatLng point) {

        double interception = point.latitude - slope * point.longitude;
        return interception;
    }

    /**
     * The latitude step for one move is DISTANCE * |slope| / sqrt(1 + slope²), which keeps the
     * move along the line near DISTANCE. With slope 1, that gives 0.00005 / 1.414 ≈ 0.0000354.
     */
    private double getXMoveDistance(double slope) {
        if (slope == Double.MAX_VALUE) {
            return DISTANCE;
        }
        return Math.abs((DISTANCE * slope) / Math.sqrt(1 + slope * slope));
    }

    /**
     * 根据点获取斜率
     */
    private double getSlope(int startIndex) {
        if ((startIndex + 1) >= mVirtureRoad.getPoints().size()) {
            throw new RuntimeException("index out of bonds");
        }
        LatLng startPoint = mVirtureRoad.getPoints().get(startIndex);
        LatLng endPoint = mVirtureRoad.getPoints().get(startIndex + 1);
        return getSlope(startPoint, endPoint);
    }

    /**
     * 根据点获取斜率
     */
    private double getSlope(LatLng fromPoint, LatLng toPoint) {
        if (toPoint.longitude == fromPoint.longitude || toPoint.latitude == fromPoint.latitude) {
            return Double.MAX_VALUE;
        }
        double slope = ((toPoint.latitude - fromPoint.latitude) / (toPoint.longitude - fromPoint.longitude));
        return slope;

    }



}
