package com.belvevex.ega.childwatch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.belvevex.ega.R;
import com.belvevex.ega.childwatch.TestSupport;
import com.belvevex.ega.childwatch.utils.ServerApi;
import com.belvevex.ega.childwatch.vo.FenceInfo;
import com.belvevex.ega.childwatch.vo.FencesBody;
import com.belvevex.ega.childwatch.vo.SosMsgBody;
import com.belvevex.ega.childwatch.vo.SosPushInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The map screens: fences (list, add, edit, search), path replay and SOS location, on the AMap stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MapScreensTest {
	private String imei;
	private int uId;
	private int dId;

	@Before
	public void setUp() {
		TestSupport.startServer();
		// The suffix changes with every call, so each test gets its own user; the modulus keeps it
		// to at most eight digits.
		uId = TestSupport.user("m" + System.nanoTime() % 100000000);
		imei = TestSupport.bind(uId, "小明", "13700000000");
		dId = TestSupport.dId(imei);
	}

	@Test
	public void addFenceBySixTappedPoints() {
		ActivityController<ElectricFenceActivity> list = Robolectric.buildActivity(ElectricFenceActivity.class,
				new Intent().putExtra("dId", dId)).setup();
		list.get().findViewById(R.id.add).performClick();
		type(ShadowDialog.getLatestDialog().findViewById(R.id.fence_name), "学校");
		ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
		// Saving the name opens the point editor for a result, which is later handed back to the
		// list.
		Intent add = shadowOf(list.get()).getNextStartedActivityForResult().intent;
		assertEquals(AddElectricFenceActivity.class.getName(), add.getComponent().getClassName());
		AddElectricFenceActivity a = Robolectric.buildActivity(AddElectricFenceActivity.class, add).setup().get();
		AMap map = a.aMap;
		assertEquals("添加电子围栏", ((TextView) a.findViewById(R.id.title)).getText().toString());

		// Five taps: latitudes 22.50 to 22.54, longitudes alternating 114.00 and 114.01. That is
		// one short of the six the screen needs.
		for (int i = 0; i < 5; i++) {
			map.performClick(new LatLng(22.5 + i * 0.01, 114.0 + (i % 2) * 0.01));
		}
		a.findViewById(R.id.commit).performClick();
		assertEquals("设置6个点后才可提交", ShadowToast.getTextOfLatestToast());
		// The sixth tap completes the fence. The seventh must be ignored, so there are still six
		// markers.
		map.performClick(new LatLng(22.56, 114.02));
		map.performClick(new LatLng(22.7, 114.2));
		assertEquals(6, map.getMarkers().size());
		Polyline fence = map.getPolylines().get(0);
		// Seven points for six markers: the red outline runs back to its first corner.
		assertEquals(7, fence.getPoints().size());
		assertEquals(Color.RED, fence.getColor());

		a.findViewById(R.id.commit).performClick();
		TestSupport.waitFor(a::isFinishing);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		FenceInfo f = fences().get(0);
		assertEquals("学校", f.name);
		// Points are stored as "lon,lat", so the first tap (lat 22.5, lon 114.0) reads
		// "114.0,22.5".
		assertEquals("114.0,22.5", f.getPoint1());
		// Point six is the sixth tap, which shows the seventh tap was not kept.
		assertEquals("114.02,22.56", f.getPoint6());

		// Hands the list the editor's RESULT_OK, after which the list shows the new row from the
		// server.
		shadowOf(list.get()).receiveResult(add, Activity.RESULT_OK, null);
		ListView rows = list.get().findViewById(R.id.list);
		TestSupport.waitFor(() -> rows.getChildCount() == 1);
		assertEquals("学校", ((TextView) rows.getChildAt(0).findViewById(R.id.school_name)).getText().toString());
	}

	@Test
	public void fenceRowsSwitchRenameDeleteAndLimit() {
		// Four fences reach the limit, so the add button must only toast.
		for (int i = 0; i < 4; i++) {
			addFence("围栏" + i);
		}
		ElectricFenceActivity a = Robolectric.buildActivity(ElectricFenceActivity.class,
				new Intent().putExtra("dId", dId)).setup().get();
		ListView rows = a.findViewById(R.id.list);
		TestSupport.waitFor(() -> rows.getChildCount() == 4);
		a.findViewById(R.id.add).performClick();
		assertEquals("最多添加4个电子围栏", ShadowToast.getTextOfLatestToast());

		rows.getChildAt(0).findViewById(R.id.edit).performClick();
		// The edit button opens the row's panel, where the rename, point-editing and delete
		// actions live.
		TestSupport.waitFor(() -> rows.getChildAt(0).findViewById(R.id.dialog_layout).getVisibility() == View.VISIBLE);
		rows.getChildAt(0).findViewById(R.id.edit_fence_name).performClick();
		type(ShadowDialog.getLatestDialog().findViewById(R.id.fence_name), "公园");
		ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
		TestSupport.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		TestSupport.waitFor(() -> "公园".equals(((TextView) rows.getChildAt(0).findViewById(R.id.school_name)).getText().toString()));

		rows.getChildAt(0).findViewById(R.id.leave_switcher).performClick();
		// Each switch goes to 1 after one click. This is checked in the adapter first, then on the
		// server.
		TestSupport.waitFor(() -> ((FenceInfo) rows.getAdapter().getItem(0)).leaveSwitch == 1);
		rows.getChildAt(0).findViewById(R.id.enter_switcher).performClick();
		TestSupport.waitFor(() -> ((FenceInfo) rows.getAdapter().getItem(0)).enterSwitch == 1);
		assertEquals(1, fences().get(0).leaveSwitch);

		// Delete needs the row's panel open, then the dialog's confirm button (set).
		rows.getChildAt(1).findViewById(R.id.edit).performClick();
		rows.getChildAt(1).findViewById(R.id.remove_fence).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.set).performClick();
		TestSupport.waitFor(() -> rows.getChildCount() == 3);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(3, fences().size());
	}

	@Test
	public void editFencePointsFromRowOnceLocated() {
		addFence("家");
		ElectricFenceActivity list = Robolectric.buildActivity(ElectricFenceActivity.class,
				new Intent().putExtra("dId", dId)).setup().get();
		ListView rows = list.findViewById(R.id.list);
		TestSupport.waitFor(() -> rows.getChildCount() == 1);
		rows.getChildAt(0).findViewById(R.id.edit).performClick();
		rows.getChildAt(0).findViewById(R.id.edit_six_piont).performClick();
		Intent edit = shadowOf(list).getNextStartedActivityForResult().intent;
		AddElectricFenceActivity a = Robolectric.buildActivity(AddElectricFenceActivity.class, edit).setup().get();
		assertEquals("修改电子围栏", ((TextView) a.findViewById(R.id.title)).getText().toString());
		AMap map = a.aMap;
		// The edit screen draws nothing until a location fix arrives.
		assertEquals(0, map.getMarkers().size());

		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(22.54);
		here.setLongitude(114.05);
		here.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) a.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).simulateLocation(here);
		// Once located, it draws the six stored corners and the closed seven-point outline.
		TestSupport.waitFor(() -> map.getMarkers().size() == 6);
		assertEquals(7, map.getPolylines().get(0).getPoints().size());

		Marker third = map.getMarkers().get(2);
		map.performMarkerDrag(third, new LatLng(22.65, 114.15));
		assertEquals(6, map.getMarkers().size());
		// Dragging the third marker moves the third outline point with it and adds no marker.
		assertEquals(22.65, map.getPolylines().get(0).getPoints().get(2).latitude, 0);

		Marker first = map.getMarkers().get(0);
		map.performMarkerClick(first);
		TestSupport.waitFor(first::isInfoWindowShown);
		// The info window shows "lat,lon", the reverse of the stored "lon,lat".
		assertEquals("22.5,114.0", ((TextView) a.findViewById(R.id.address)).getText().toString());

		a.findViewById(R.id.commit).performClick();
		TestSupport.waitFor(a::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("114.15,22.65", fences().get(0).getPoint3());
	}

	@Test
	public void searchPlaceMovesTheMap() {
		// This screen takes the device id as "did" (lower case), unlike the list screen's "dId".
		AddElectricFenceActivity a = Robolectric.buildActivity(AddElectricFenceActivity.class,
				new Intent().putExtra("did", dId).putExtra("mode", 1).putExtra("fence_name", "家")).setup().get();
		a.findViewById(R.id.search_icon).performClick();
		assertEquals("请输入搜索地址", ShadowToast.getTextOfLatestToast());
		type(a.findViewById(R.id.address_editor), "不存在的地方");
		a.findViewById(R.id.search_icon).performClick();
		TestSupport.waitFor(() -> "对不起，没有搜索到相关数据".equals(ShadowToast.getTextOfLatestToast()));

		// Text of the form "lat,lon" centres the camera on that point at zoom 15.
		type(a.findViewById(R.id.address_editor), "31.23,121.47");
		a.findViewById(R.id.search_icon).performClick();
		TestSupport.waitFor(() -> a.aMap.getCameraPosition().target != null
				&& a.aMap.getCameraPosition().target.latitude == 31.23);
		assertEquals(121.47, a.aMap.getCameraPosition().target.longitude, 0);
		assertEquals(15f, a.aMap.getCameraPosition().zoom, 0);
	}

	@Test
	public void olderFenceEditorSearchesAndMarksATappedPoint() {
		AddFenceActivity a = Robolectric.buildActivity(AddFenceActivity.class).setup().get();
		type(a.findViewById(R.id.address_editor), "不存在的地方");
		a.findViewById(R.id.search_icon).performClick();
		TestSupport.waitFor(() -> "对不起，没有搜索到相关数据".equals(ShadowToast.getTextOfLatestToast()));
		// aMap is reached through GaodeMapActivity. The tapped point's marker is the third, titled
		// "lat,lon".
		AMap map = ((GaodeMapActivity) a).aMap;
		map.performClick(new LatLng(22.5, 114.0));
		TestSupport.waitFor(() -> map.getMarkers().size() == 3);
		assertEquals("22.5,114.0", map.getMarkers().get(2).getTitle());
	}

	@Test
	public void replayDaysTrackPlayAndTapPoint() {
		Calendar day = Calendar.getInstance();
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		String today = f.format(day.getTime());
		day.add(Calendar.DAY_OF_MONTH, -1);
		String yesterday = f.format(day.getTime());
		report(yesterday + " 08:00:00", "22.50", "114.00");
		report(yesterday + " 09:00:00", "22.51", "114.01");
		// Seconds past midnight keep today's reports earlier than the moment the test runs,
		// whatever the run time.
		report(today + " 00:00:01", "22.52", "114.02");
		report(today + " 00:00:02", "22.53", "114.04");
		report(today + " 00:00:03", "22.55", "114.03");

		RePlayPathActivity a = Robolectric.buildActivity(RePlayPathActivity.class,
				new Intent().putExtra("did", dId).putExtra("url", "")).setup().get();
		AMap map = a.aMap;
		// Today's three points give three numbered markers plus a hidden moving marker at index 3.
		TestSupport.waitFor(() -> map.getMarkers().size() == 4);
		List<Marker> markers = map.getMarkers();
		// Point markers are numbered from 1, so index 2 shows "3".
		assertEquals("3", ((TextView) markers.get(2).getIcon().getView()).getText().toString());
		Marker moving = markers.get(3);
		assertFalse(moving.isVisible());
		List<Polyline> lines = map.getPolylines();
		// The last polyline is today's three-point track.
		assertEquals(3, lines.get(lines.size() - 1).getPoints().size());

		// Index 1 is today's second report; its time and "lat,lon" fill the info window.
		map.performMarkerClick(markers.get(1));
		TestSupport.waitFor(() -> markers.get(1).isInfoWindowShown());
		assertEquals(today + " 00:00:02", ((TextView) a.findViewById(R.id.create_date)).getText().toString());
		assertEquals("22.53,114.04", ((TextView) a.findViewById(R.id.address)).getText().toString());

		a.findViewById(R.id.play_animation).performClick();
		assertTrue(moving.isVisible());
		// Play shows the moving marker and carries it along the track past latitude 22.52, the
		// first point.
		TestSupport.waitFor(() -> moving.getPosition().latitude > 22.52);
		a.findViewById(R.id.stop_animation).performClick();
		assertFalse(moving.isVisible());

		// Yesterday has two points, so two numbered markers plus the moving one.
		a.findViewById(R.id.day_left).performClick();
		TestSupport.waitFor(() -> map.getMarkers().size() == 3);
		assertEquals(22.5, map.getMarkers().get(0).getPosition().latitude, 0);
		a.findViewById(R.id.day_right).performClick();
		TestSupport.waitFor(() -> map.getMarkers().size() == 4);
		// The label turns yyyy-MM-dd into yyyy年MM月dd日 by replacing the two dashes in turn.
		assertEquals(today.replaceFirst("-", "年").replaceFirst("-", "月") + "日",
				((TextView) a.findViewById(R.id.current_date)).getText().toString());

		a.findViewById(R.id.current_date).performClick();
		View month = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		month.findViewById(R.id.last_month).performClick();
		View days = month.findViewById(R.id.day_browse_view);
		// The touch point is computed from the calendar's width, so wait for layout.
		TestSupport.waitFor(() -> days.getWidth() > 0);
		long t = SystemClock.uptimeMillis();
		// x = width/14 is the middle of the first of seven day columns. All reports lie in the
		// last two days, so an early day of last month has none and the map empties.
		days.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, days.getWidth() / 14f, days.getWidth() / 7f, 0));
		TestSupport.waitFor(() -> map.getMarkers().isEmpty());
		Calendar last = Calendar.getInstance();
		last.add(Calendar.MONTH, -1);
		assertTrue(((TextView) a.findViewById(R.id.current_date)).getText().toString()
				.startsWith(new SimpleDateFormat("yyyy年MM月").format(last.getTime())));
	}

	@Test
	public void sosAlertMarkedWithItsAddress() {
		TestSupport.watch("sos", "imei", imei, "lon", "114.06", "lat", "22.62");
		SosPushInfo sos = SosMsgBody.parseBody(TestSupport.answer(h -> ServerApi.querySOsPushInfo(uId, 1, 15, h)))
				.bodys.result.get(0);
		SosLocationActivity a = Robolectric.buildActivity(SosLocationActivity.class,
				new Intent().putExtra("sos_info", sos)).setup().get();
		AMap map = a.aMap;
		TestSupport.waitFor(() -> map.getMarkers().size() == 1);
		Marker m = map.getMarkers().get(0);
		assertEquals(22.62, m.getPosition().latitude, 0);
		assertEquals(14f, map.getCameraPosition().zoom, 0);

		map.performMarkerClick(m);
		// Both the address and the location line show the SOS point as "lat,lon".
		assertEquals("22.62,114.06", ((TextView) a.findViewById(R.id.address)).getText().toString());
		assertEquals("22.62,114.06", ((TextView) a.findViewById(R.id.location)).getText().toString());
		// A map tap away from the marker closes its info window.
		map.performClick(new LatLng(22.0, 114.0));
		assertFalse(m.isInfoWindowShown());
		a.findViewById(R.id.back_btn).performClick();
		assertTrue(a.isFinishing());
	}

	private void report(String time, String lat, String lon) {
		TestSupport.watch("report", "imei", imei, "lat", lat, "lon", lon, "time", time);
	}

	private void addFence(String name) {
		TestSupport.answer(h -> ServerApi.addFence(dId, name, 0, 0, "114.0,22.5", "114.01,22.51", "114.0,22.52",
				"114.02,22.53", "114.03,22.52", "114.02,22.5", h));
	}

	private List<FenceInfo> fences() {
		return FencesBody.parseBody(TestSupport.answer(h -> ServerApi.queryFences(dId, h))).bodys.result;
	}

	private static void type(View editor, String text) {
		((EditText) editor).setText(text);
	}
}
