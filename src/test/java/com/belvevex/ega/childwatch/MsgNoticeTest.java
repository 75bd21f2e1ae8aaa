package com.belvevex.ega.childwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belvevex.ega.R;
import com.belvevex.ega.childwatch.activity.MsgNoticeActivity;
import com.belvevex.ega.childwatch.activity.SosLocationActivity;
import com.belvevex.ega.childwatch.adapter.ViewPagerAdapter;
import com.belvevex.ega.childwatch.vo.SosPushInfo;
import com.belvevex.ega.childwatch.vo.SysPushInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** The message screen: device messages, SOS alerts, system messages and balance records of a user's watch. */
@RunWith(RobolectricTestRunner.class)
public class MsgNoticeTest {
	private String imei;
	private final String tag = "t" + System.nanoTime();
	private int dId;
	private MsgNoticeActivity a;

	@Before
	public void setUp() {
		TestSupport.startServer();
		imei = TestSupport.userWithWatch();
		dId = TestSupport.dId(imei);
	}

	@Test
	public void deviceMessagesListedDeletedAndReloadedByTheFenceBroadcast() {
		// The list shows the newest first.
		TestSupport.watch("message", "imei", imei, "message", "离开围栏");
		TestSupport.watch("message", "imei", imei, "message", "进入围栏");
		open(0);
		ListView list = list(0, R.id.device_info_list);
		TestSupport.waitFor(() -> list.getCount() == 2);
		assertEquals("进入围栏", ((TextView) TestSupport.row(list, 0).findViewById(R.id.message)).getHint());
		// Both rows are taken before either is deleted.
		View first = TestSupport.row(list, 0);
		View second = TestSupport.row(list, 1);
		first.performLongClick();
		TestSupport.confirm("确定删除？");
		second.performLongClick();
		TestSupport.confirm("确定删除？");
		TestSupport.waitFor(() -> list.getCount() == 0);

		TestSupport.watch("message", "imei", imei, "message", "到家了");
		// This broadcast reloads the device tab.
		a.sendBroadcast(new Intent("action_update_fence"));
		TestSupport.waitFor(() -> list.getCount() == 1);
		a.findViewById(R.id.back_btn).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void sosAlertsPagedUpReloadedDownOpenedAndDeleted() {
		// One more alert than the first page of 15 holds.
		for (int i = 0; i < 16; i++) {
			TestSupport.watch("sos", "imei", imei, "lon", "113.9", "lat", "22.5");
		}
		open(1);
		ListView list = list(1, R.id.sos_push_list);
		TestSupport.waitFor(() -> list.getCount() == 15);
		// Pulling up at the bottom loads the next page; pulling down at the top reloads only the
		// first page.
		TestSupport.pull(list, -1);
		TestSupport.waitFor(() -> list.getCount() == 16);
		TestSupport.pull(list, 1);
		TestSupport.waitFor(() -> list.getCount() == 15);

		TestSupport.row(list, 1).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(SosLocationActivity.class.getName(), next.getComponent().getClassName());
		// The extra "sos_info" carries the clicked alert.
		assertEquals(((SosPushInfo) list.getItemAtPosition(1)).id, ((SosPushInfo) next.getSerializableExtra("sos_info")).id);
		TestSupport.row(list, 0).performLongClick();
		TestSupport.confirm("确定删除？");
		TestSupport.waitFor(() -> list.getCount() == 14);
		TestSupport.watch("sos", "imei", imei, "lon", "113.9", "lat", "22.5");
		a.sendBroadcast(new Intent("action_update_SOS_MESSAGE"));
		TestSupport.waitFor(() -> list.getCount() == 15);
		TestSupport.pull(list, -1);
		TestSupport.waitFor(() -> list.getCount() == 16);
		// The broadcast also reloads only the first page, dropping the alert paged in before.
		a.sendBroadcast(new Intent("action_update_SOS_MESSAGE"));
		TestSupport.waitFor(() -> list.getCount() == 15);
	}

	@Test
	public void systemMessagesListedAndDeletedAndTheDeviceBroadcastReloadsTheDeviceTab() {
		TestSupport.watch("sysmsg", "message", tag + "一");
		TestSupport.watch("sysmsg", "message", tag + "二");
		open(2);
		ListView list = list(2, R.id.device_info_list);
		TestSupport.waitFor(() -> texts(list).contains(tag + "二"));
		assertTrue(texts(list).contains(tag + "一"));
		// Other tests' system messages may be listed too, so only the drop by one is checked.
		int n = list.getCount();
		TestSupport.row(list, texts(list).indexOf(tag + "二")).findViewById(R.id.holder).performClick();
		TestSupport.waitFor(() -> list.getCount() == n - 1);
		assertFalse(texts(list).contains(tag + "二"));

		ListView device = list(0, R.id.device_info_list);
		TestSupport.watch("message", "imei", imei, "message", tag + "三");
		a.sendBroadcast(new Intent("action_update_device_info"));
		// The device tab lists only this watch's messages.
		TestSupport.waitFor(() -> device.getCount() == 1);
		assertEquals(tag + "三", ((TextView) TestSupport.row(device, 0).findViewById(R.id.message)).getHint());
	}

	@Test
	public void balanceRecordsOfTheWatchListedAndDeleted() {
		TestSupport.watch("balance", "imei", imei, "content", "余额10元");
		TestSupport.watch("balance", "imei", imei, "content", "余额8元");
		open(3);
		ListView list = list(3, R.id.device_balance_list);
		TestSupport.waitFor(() -> list.getCount() == 2);
		assertEquals("余额8元", ((TextView) TestSupport.row(list, 0).findViewById(R.id.content)).getText().toString());
		TestSupport.row(list, 0).performLongClick();
		// This question ends in an ASCII question mark, unlike the other tabs'.
		TestSupport.confirm("确定删除?");
		TestSupport.waitFor(() -> list.getCount() == 1);
		assertEquals("余额10元", ((TextView) TestSupport.row(list, 0).findViewById(R.id.content)).getText().toString());
	}

	private void open(int tab) {
		a = Robolectric.buildActivity(MsgNoticeActivity.class,
				new Intent().putExtra(MsgNoticeActivity.DID, dId)).setup().get();
		// Tab buttons in the order of the pager's positions.
		int[] tabs = {R.id.device, R.id.sos, R.id.push, R.id.huafei};
		a.findViewById(tabs[tab]).performClick();
		assertEquals(tab, ((ViewPager) a.findViewById(R.id.viewpager)).getCurrentItem());
	}

	private ListView list(int tab, int id) {
		ViewPagerAdapter adapter = (ViewPagerAdapter) ((ViewPager) a.findViewById(R.id.viewpager)).getAdapter();
		View v = adapter.getItem(tab).getView().findViewById(id);
		// Some tabs wrap their rows in a PullToRefreshListView; its inner ListView holds the rows.
		return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
	}

	private static List<String> texts(ListView list) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			texts.add(((SysPushInfo) list.getAdapter().getItem(i)).message);
		}
		return texts;
	}
}
