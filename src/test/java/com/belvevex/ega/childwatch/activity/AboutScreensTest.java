package com.belvevex.ega.childwatch.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belvevex.ega.R;
import com.belvevex.ega.childwatch.Constant;
import com.belvevex.ega.childwatch.TestSupport;
import com.belvevex.ega.childwatch.dialog.ConfirmDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

/** About (version, update check, links), feedback and Bluetooth follow. */
@RunWith(RobolectricTestRunner.class)
public class AboutScreensTest {
	/**
	 * A name unique to this run, so its feedback entry can be told apart. The modulo keeps it to
	 * at most eight digits after the "a".
	 */
	private final String name = "a" + System.nanoTime() % 100000000;

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	@Test
	public void aboutShowsVersionAndOffersOnlyANewerOne() throws Exception {
		AboutUsActivity a = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		assertEquals("V1.0", ((TextView) a.findViewById(R.id.version_name)).getText().toString());
		// The finally block puts version 1.0 back, so other tests are never offered an update.
		try {
			publish("1.0", "old");
			a.findViewById(R.id.version_update).performClick();
			// The absence of a dialog cannot be waited for, so the test waits a fixed 1.5 seconds.
			// An equal version must show nothing.
			long end = System.currentTimeMillis() + 1500;
			TestSupport.waitFor(() -> System.currentTimeMillis() > end);
			assertNull(ShadowDialog.getLatestDialog());

			publish("1.1", "new apk");
			a.findViewById(R.id.version_update).performClick();
			TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
			// Confirming the dialog starts the download.
			assertEquals("发现新版本V1.1,是否更新?", confirm());
			// The install intent only comes once the download has finished, hence the wait.
			TestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
			Intent install = shadowOf(a).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			File apk = new File(install.getData().getPath());
			assertEquals("eCare.apk", apk.getName());
			// The downloaded file must hold exactly the bytes that publish encoded in Base64.
			assertArrayEquals("new apk".getBytes(), Files.readAllBytes(apk.toPath()));
		} finally {
			publish("1.0", "old");
		}
	}

	@Test
	public void aboutOpensFeedbackAndHandsLinksToAndroid() {
		AboutUsActivity a = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		a.findViewById(R.id.user_feedback).performClick();
		assertEquals(UserFeedBackActivity.class.getName(), next(a).getComponent().getClassName());
		a.findViewById(R.id.user_agreement).performClick();
		assertEquals(Constant.USER_AGREEMENT, next(a).getDataString());
		a.findViewById(R.id.website).performClick();
		assertEquals("http://www.company.example/", next(a).getDataString());
		a.findViewById(R.id.email).performClick();
		Intent mail = next(a);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:support@company.example", mail.getDataString());
		a.findViewById(R.id.call).performClick();
		assertEquals("是否拨打?", confirm());
		Intent call = next(a);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The call intent is started only after the dialog is confirmed.
		assertEquals("tel:0000-00000000", call.getDataString());
		a.findViewById(R.id.back_btn).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void feedbackIsSentToTheServer() throws Exception {
		int uId = TestSupport.user(name);
		UserFeedBackActivity f = Robolectric.buildActivity(UserFeedBackActivity.class).setup().get();
		((TextView) f.findViewById(R.id.editor)).setText("定位不准 " + name);
		f.findViewById(R.id.commit).performClick();
		TestSupport.waitFor(f::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// The last entry of the feedback list is the newest one.
		JSONArray sent = new JSONObject(TestSupport.watch("feedback")).getJSONObject("bodys").getJSONArray("result");
		JSONObject last = sent.getJSONObject(sent.length() - 1);
		assertEquals("定位不准 " + name, last.getString("content"));
		// Feedback carries the id of the logged-in user.
		assertEquals(uId, last.getInt("uId"));
	}

	@Test
	public void feedbackRefusesAnEmptyText() {
		UserFeedBackActivity f = Robolectric.buildActivity(UserFeedBackActivity.class).setup().get();
		f.findViewById(R.id.commit).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		// Empty text is refused before any dialog is shown.
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(f.isFinishing());
	}

	@Test
	public void bluetoothFollowConnectsTheWatchWhileSwitchedOn() throws Exception {
		TestSupport.userWithWatch();
		BluetoothAdapter radio = BluetoothAdapter.getDefaultAdapter();
		shadowOf(radio).setEnabled(true);
		BluetoothFlowActivity b = Robolectric.buildActivity(BluetoothFlowActivity.class).setup().get();
		ListView list = b.findViewById(R.id.list);
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
		// Lays out the rows so that getChildAt(0) returns the row view.
		shadowOf(list).populateItems();
		View row = list.getChildAt(0);
		assertEquals("小明", ((TextView) row.findViewById(R.id.baby_name)).getText().toString());

		row.findViewById(R.id.switcher).performClick();
		assertEquals(View.VISIBLE, row.findViewById(R.id.baby_state_layout).getVisibility());
		BluetoothDevice watch = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		// A single scan result stops the scan and opens a GATT connection to that device.
		shadowOf(radio).getSingleLeScanCallback().onLeScan(watch, -60, new byte[0]);
		ShadowLooper.idleMainLooper();
		assertTrue(shadowOf(radio).getLeScanCallbacks().isEmpty());
		BluetoothGatt gatt = shadowOf(watch).getBluetoothGatts().get(0);

		row.findViewById(R.id.switcher).performClick();
		assertEquals(View.GONE, row.findViewById(R.id.baby_state_layout).getVisibility());
		// Switching the row off closes the connection opened for the watch.
		assertTrue(shadowOf(gatt).isClosed());
	}

	private static void publish(String versionNo, String apk) {
		// Publishes a version for the update check; the package contents are sent Base64-encoded.
		TestSupport.watch("version", "versionNo", versionNo, "apkName", "eCare.apk",
				"data", Base64.getEncoder().encodeToString(apk.getBytes()));
	}

	/**
	 * Returns the dialog's message after tapping set, so callers can assert what was confirmed.
	 */
	private static String confirm() {
		Dialog d = ShadowDialog.getLatestDialog();
		String content = ((TextView) d.findViewById(R.id.content)).getText().toString();
		d.findViewById(R.id.set).performClick();
		return content;
	}

	private static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}
}
