package com.belvevex.ega.childwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belvevex.ega.R;
import com.belvevex.ega.childwatch.activity.MsgNoticeActivity;
import com.belvevex.ega.childwatch.activity.SosLocationActivity;
import com.belvevex.ega.childwatch.adapter.ViewPagerAdapter;
import com.belvevex.ega.childwatch.net.HttpResponseHander;
import com.belvevex.ega.childwatch.utils.ServerApi;
import com.belvevex.ega.childwatch.vo.SosPushInfo;
import com.belvevex.ega.childwatch.vo.SysPushInfo;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;

/** The message screen: device messages, SOS alerts, system messages and balance records of a user's watch. */
@RunWith(RobolectricTestRunner.class)
public class MsgNoticeTest {
	private final String imei = String.valueOf(860000000000000L + System.nanoTime() % 100000000000L);
	private final String tag = "t" + System.nanoTime();
	private int dId;
	private MsgNoticeActivity a;

	@Before
	public void setUp() {
		TestSupport.startServer();
		dId = userWithWatch(imei);
	}

	@Test
	public void deviceMessagesListedDeletedAndReloadedByTheFenceBroadcast() {
		TestSupport.watch("message", "imei", imei, "message", "离开围栏");
		TestSupport.watch("message", "imei", imei, "message", "进入围栏");
		open(0);
		ListView list = list(0, R.id.device_info_list);
		TestSupport.waitFor(() -> list.getCount() == 2);
		assertEquals("进入围栏", ((TextView) row(list, 0).findViewById(R.id.message)).getHint());
		row(list, 1).performLongClick();
		confirm("确定删除？");
		TestSupport.waitFor(() -> list.getCount() == 1);

		TestSupport.watch("message", "imei", imei, "message", "到家了");
		a.sendBroadcast(new Intent("action_update_fence"));
		TestSupport.waitFor(() -> list.getCount() == 2);
		a.findViewById(R.id.back_btn).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void sosAlertsPagedUpReloadedDownOpenedAndDeleted() {
		for (int i = 0; i < 16; i++) {
			TestSupport.watch("sos", "imei", imei, "lon", "113.9", "lat", "22.5");
		}
		open(1);
		ListView list = list(1, R.id.sos_push_list);
		TestSupport.waitFor(() -> list.getCount() == 15);
		pull(list, -1);
		TestSupport.waitFor(() -> list.getCount() == 16);
		pull(list, 1);
		TestSupport.waitFor(() -> list.getCount() == 15);

		row(list, 1).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(SosLocationActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(((SosPushInfo) list.getItemAtPosition(1)).id, ((SosPushInfo) next.getSerializableExtra("sos_info")).id);
		row(list, 0).performLongClick();
		confirm("确定删除？");
		TestSupport.waitFor(() -> list.getCount() == 14);
		TestSupport.watch("sos", "imei", imei, "lon", "113.9", "lat", "22.5");
		a.sendBroadcast(new Intent("action_update_SOS_MESSAGE"));
		TestSupport.waitFor(() -> list.getCount() == 15);
	}

	@Test
	public void systemMessagesListedDeletedAndReloadedByTheDeviceBroadcast() {
		TestSupport.watch("sysmsg", "message", tag + "一");
		TestSupport.watch("sysmsg", "message", tag + "二");
		open(2);
		ListView list = list(2, R.id.device_info_list);
		TestSupport.waitFor(() -> texts(list).contains(tag + "二"));
		assertTrue(texts(list).contains(tag + "一"));
		int n = list.getCount();
		row(list, texts(list).indexOf(tag + "二")).findViewById(R.id.holder).performClick();
		TestSupport.waitFor(() -> list.getCount() == n - 1);
		assertFalse(texts(list).contains(tag + "二"));

		TestSupport.watch("sysmsg", "message", tag + "三");
		a.sendBroadcast(new Intent("action_update_device_info"));
		TestSupport.waitFor(() -> texts(list).contains(tag + "三"));
	}

	@Test
	public void balanceRecordsOfTheWatchListedAndDeleted() {
		TestSupport.watch("balance", "imei", imei, "content", "余额10元");
		TestSupport.watch("balance", "imei", imei, "content", "余额8元");
		open(3);
		ListView list = list(3, R.id.device_balance_list);
		TestSupport.waitFor(() -> list.getCount() == 2);
		assertEquals("余额8元", ((TextView) row(list, 0).findViewById(R.id.content)).getText().toString());
		row(list, 0).performLongClick();
		confirm("确定删除?");
		TestSupport.waitFor(() -> list.getCount() == 1);
		assertEquals("余额10元", ((TextView) row(list, 0).findViewById(R.id.content)).getText().toString());
	}

	private void open(int tab) {
		a = Robolectric.buildActivity(MsgNoticeActivity.class,
				new Intent().putExtra(MsgNoticeActivity.DID, dId)).setup().get();
		int[] tabs = {R.id.device, R.id.sos, R.id.push, R.id.huafei};
		a.findViewById(tabs[tab]).performClick();
		assertEquals(tab, ((ViewPager) a.findViewById(R.id.viewpager)).getCurrentItem());
	}

	private ListView list(int tab, int id) {
		ViewPagerAdapter adapter = (ViewPagerAdapter) ((ViewPager) a.findViewById(R.id.viewpager)).getAdapter();
		View v = adapter.getItem(tab).getView().findViewById(id);
		return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
	}

	/** The row the list shows for item i, scrolled into view. */
	static View row(ListView list, int i) {
		list.setSelection(i);
		TestSupport.waitFor(() -> list.getFirstVisiblePosition() <= i && i <= list.getLastVisiblePosition());
		return list.getChildAt(i - list.getFirstVisiblePosition());
	}

	private static List<String> texts(ListView list) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			texts.add(((SysPushInfo) list.getAdapter().getItem(i)).message);
		}
		return texts;
	}

	static void confirm(String question) {
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(question, ((TextView) d.findViewById(R.id.content)).getText().toString());
		d.findViewById(R.id.set).performClick();
	}

	/** A finger pulling the list down (1) at its top or up (-1) at its bottom. */
	static void pull(ListView list, int direction) {
		list.setSelection(direction > 0 ? 0 : list.getCount() - 1);
		TestSupport.waitFor(() -> direction > 0 ? !list.canScrollVertically(-1) : !list.canScrollVertically(1));
		View parent = (View) list.getParent();
		long t = SystemClock.uptimeMillis();
		float from = direction > 0 ? 100 : 400;
		parent.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
		parent.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, from + direction * 300, 0));
	}

	/** A new user registered and logged in through ServerApi with a new watch bound, kept as the app keeps it; answers the dId. */
	static int userWithWatch(String imei) {
		String name = "m" + System.nanoTime() % 100000000;
		call(h -> ServerApi.register(name, 2, "abc123", "", "", h));
		int uId = body(call(h -> ServerApi.loginAccount(name, "abc123", h))).get("uId").getAsInt();
		call(h -> ServerApi.getAddBabyDevcieCode(imei, "", h));
		String code = body(TestSupport.watch("code", "imei", imei)).get("code").getAsString();
		call(h -> ServerApi.addBabyDevice(uId + "", imei, 0, "小宝", "", 0, 0, "", "", "", "", "", code, h));
		ChildWatchApp.getApp().getPreferences().edit().putInt(PreferenceConstant.User.UID, uId).commit();
		return body(TestSupport.watch("device", "imei", imei)).get("dId").getAsInt();
	}

	static String call(Consumer<AsyncHttpResponseHandler> request) {
		String[] answer = new String[1];
		request.accept(new HttpResponseHander(null) {
			@Override
			public void onSuccess(String json) {
				answer[0] = json;
			}
		});
		TestSupport.waitFor(() -> answer[0] != null);
		assertEquals(1, JsonParser.parseString(answer[0]).getAsJsonObject().get("status").getAsInt());
		return answer[0];
	}

	static JsonObject body(String json) {
		return JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("bodys");
	}
}
