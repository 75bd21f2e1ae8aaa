package com.belvevex.ega.childwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import com.belvevex.ega.R;
import com.belvevex.ega.childwatch.activity.*;
import com.belvevex.ega.childwatch.widget.SmoothScrollView;
import com.google.gson.JsonPrimitive;

/** The app as a whole: launcher, login, the main map screen, its drawer, password change and push. */
@RunWith(RobolectricTestRunner.class)
public class AppFlowTest {
	private final String name = "m" + System.nanoTime() % 100000000;

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	@Test
	public void launcherOpensLoginWithoutSavedLoginAndMainWithIt() {
		assertEquals(LoginActivity.class, next(launch()));
		TestSupport.user(name);
		assertEquals(MainActivity.class, next(launch()));
	}

	@Test
	public void loginRefusesEmptyPassword() {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		TestSupport.type(a, R.id.phone_editor, name);
		a.findViewById(R.id.login_btn).performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void loginSavesTheUserAndRemembersThePasswordOnlyWhenAsked() {
		int uId = TestSupport.register(name, "abc123", TestSupport.newPhone());
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		TestSupport.type(a, R.id.phone_editor, name);
		TestSupport.type(a, R.id.pwd_editot, "abc123");
		a.findViewById(R.id.login_btn).performClick();
		TestSupport.waitFor(a::isFinishing);
		assertEquals(MainActivity.class, next(a));
		assertEquals(uId, prefs().getInt("userId", -1));
		assertTrue(prefs().getBoolean("is_login_state", false));

		a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(name, TestSupport.text(a, R.id.phone_editor));
		assertEquals("abc123", TestSupport.text(a, R.id.pwd_editot));

		((CheckBox) a.findViewById(R.id.check_remember_pwd)).setChecked(false);
		a.findViewById(R.id.login_btn).performClick();
		TestSupport.waitFor(a::isFinishing);
		assertEquals("", prefs().getString("passsword", null));
	}

	@Test
	public void loginReachesRegisterAndForgottenPassword() {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		a.findViewById(R.id.forget_pwd).performClick();
		assertEquals(ForgetPwdActivity.class, next(a));
		a.findViewById(R.id.register_btn).performClick();
		assertEquals(RegisterActivity.class, next(a));
		TestSupport.type(a, R.id.pwd_editot, "x");
		shadowOf(a).receiveResult(new Intent(a, RegisterActivity.class), Activity.RESULT_OK,
				new Intent().putExtra("registered_username", "newuser"));
		assertEquals("newuser", TestSupport.text(a, R.id.phone_editor));
		assertEquals("", TestSupport.text(a, R.id.pwd_editot));
	}

	@Test
	public void changedPasswordIsCheckedByServerAndUsedToLogInAgain() {
		TestSupport.user(name);
		ModifyPwdActivity m = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
		TestSupport.type(m, R.id.old_pwd, "wrong1");
		TestSupport.type(m, R.id.pwd1, "new456");
		TestSupport.type(m, R.id.pwd2, "new456");
		m.findViewById(R.id.confirm_btn).performClick();
		TestSupport.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("操作失败"));
		TestSupport.type(m, R.id.old_pwd, "abc123");
		m.findViewById(R.id.confirm_btn).performClick();
		TestSupport.waitFor(m::isFinishing);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals(LauchActivty.class, next(m));
		assertEquals(MainActivity.class, next(launch()));
	}

	@Test
	public void mainShowsEachChildOfTheUserOnTheMap() {
		int uId = TestSupport.user(name);
		String imei1 = TestSupport.bind(uId, "小明", "13800000001");
		TestSupport.watch("report", "imei", imei1, "lon", "113.95", "lat", "22.54", "power", "76", "steps", "1200");
		TestSupport.watch("report", "imei", TestSupport.bind(uId, "小红", "13800000002"), "lon", "114.05", "lat", "22.6");
		ActivityController<MainActivity> screen = mainScreen();
		MainActivity a = screen.get();
		assertEquals("小明", TestSupport.text(a, R.id.baby_name));
		assertEquals("76", TestSupport.text(a, R.id.power_value));
		assertEquals("1200步", TestSupport.text(a, R.id.step_count));
		assertFalse(TestSupport.text(a, R.id.createtime).isEmpty());
		assertEquals(View.GONE, a.findViewById(R.id.add_baby).getVisibility());
		AMap map = ((MapView) a.findViewById(R.id.gaode_map_view)).getMap();
		TestSupport.waitFor(() -> map.getMarkers().size() == 1 && !TestSupport.text(a, R.id.location).isEmpty());
		Marker marker = map.getMarkers().get(0);
		assertEquals(22.54, marker.getPosition().latitude, 1e-9);
		map.performMarkerClick(marker);
		assertEquals(TestSupport.text(a, R.id.location), ((TextView) a.findViewById(R.id.address)).getText().toString());
		map.performClick(new LatLng(22, 113));
		assertNull(map.getInfoWindowMarker());
		TestSupport.waitFor(() -> new JsonPrimitive("" + uId)
				.equals(TestSupport.body(TestSupport.watch("user", "uId", "" + uId)).get("alias")));

		// back to the screen: here the first load lands before the window's first layout, which on a phone comes first
		screen.pause().stop().restart().start().resume();
		ListView list = a.findViewById(R.id.baby_list);
		TestSupport.waitFor(() -> list.getChildCount() == 2);
		View row = list.getChildAt(1);
		int[] at = new int[2];
		row.getLocationInWindow(at);
		float x = at[0] + row.getWidth() / 2f, y = at[1] + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		View window = a.getWindow().getDecorView();
		window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		TestSupport.waitFor(() -> "小红".equals(TestSupport.text(a, R.id.baby_name)));
		assertEquals("0步", TestSupport.text(a, R.id.step_count));
		TestSupport.waitFor(() -> map.getMarkers().size() == 1 && map.getMarkers().get(0).getPosition().latitude == 22.6);
	}

	@Test
	public void mainSendsCallListenAndLocateToTheWatch() {
		int uId = TestSupport.user(name);
		String imei = TestSupport.bind(uId, "小明", "13800000001");
		TestSupport.watch("report", "imei", imei, "lon", "113.95", "lat", "22.54");
		MainActivity a = main();

		a.findViewById(R.id.phone_btn).performClick();
		TestSupport.confirm(a.getString(R.string.wether_call_baby));
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000001", call.getDataString());

		a.findViewById(R.id.listen).performClick();
		TestSupport.confirm(a.getString(R.string.wether_open_listener));
		TestSupport.waitFor(() -> "打开背景监听成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(TestSupport.watch("commands", "imei", imei).contains("\"listen\""));

		a.findViewById(R.id.location_marker).performClick();
		TestSupport.waitFor(() -> "定位成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(TestSupport.watch("commands", "imei", imei).contains("\"locate\""));
	}

	@Test
	public void mainSwitchesStepCounterAndLossWarning() {
		int uId = TestSupport.user(name);
		String imei = TestSupport.bind(uId, "小明", "13800000001");
		String unset = TestSupport.bind(uId, "小红", "13800000002");
		MainActivity a = main();
		a.findViewById(R.id.bluetooth).performClick();
		TestSupport.confirm("开启计步功能，将缩短电池使用时间，是否开启?");
		TestSupport.waitFor(() -> icon(a, R.id.bluetooth) == R.drawable.step_count_on);
		assertEquals(1, TestSupport.device(imei).get("stepSwitch").getAsInt());
		a.findViewById(R.id.bluetooth).performClick();
		TestSupport.waitFor(() -> icon(a, R.id.bluetooth) == R.drawable.step_count_off);
		assertEquals(0, TestSupport.device(imei).get("stepSwitch").getAsInt());

		a.findViewById(R.id.lose_warning).performClick();
		TestSupport.waitFor(() -> icon(a, R.id.lose_warning) == R.drawable.lose_warning_on);
		assertEquals(1, TestSupport.device(imei).get("shedding").getAsInt());

		shadowOf((ListView) a.findViewById(R.id.baby_list)).performItemClick(1);
		TestSupport.waitFor(() -> icon(a, R.id.lose_warning) == R.drawable.lose_warning_off);
		a.findViewById(R.id.lose_warning).performClick();
		TestSupport.waitFor(() -> icon(a, R.id.lose_warning) == R.drawable.lose_warning_on);
		assertEquals(1, TestSupport.device(unset).get("shedding").getAsInt());
		a.findViewById(R.id.lose_warning).performClick();
		TestSupport.waitFor(() -> icon(a, R.id.lose_warning) == R.drawable.lose_warning_off);
		assertEquals(0, TestSupport.device(unset).get("shedding").getAsInt());
	}

	@Test
	public void mainOpensFencesPathReplayAndVoiceChatOfTheChild() {
		int uId = TestSupport.user(name);
		String imei = TestSupport.bind(uId, "小明", "13800000001");
		int dId = TestSupport.dId(imei);
		MainActivity a = main();
		a.findViewById(R.id.crawl).performClick();
		assertEquals(dId, started(a, ElectricFenceActivity.class).getIntExtra("dId", 0));
		a.findViewById(R.id.play_path).performClick();
		assertEquals(dId, started(a, RePlayPathActivity.class).getIntExtra("did", 0));
		a.findViewById(R.id.reply).performClick();
		assertEquals(dId, started(a, VoiceRecordActivity2.class).getIntExtra("did", 0));
	}

	@Test
	public void mainOpensAndClosesItsButtonsListAndDrawer() {
		TestSupport.user(name);
		MainActivity a = main();
		a.findViewById(R.id.switcher).performClick();
		assertEquals(View.INVISIBLE, a.findViewById(R.id.switcher_title).getVisibility());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		a.findViewById(R.id.switcher).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.switcher_title).getVisibility());

		SmoothScrollView left = a.findViewById(R.id.left_menu);
		a.findViewById(R.id.left_menu_switcher).performClick();
		assertFalse(left.isOpen());
		draw(a);
		a.findViewById(R.id.left_menu_switcher).performClick();
		assertTrue(left.isOpen());
		draw(a);
		ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
		assertFalse(left.isOpen());

		a.findViewById(R.id.menu_btn).performClick();
		draw(a);
		back(a);
		draw(a);
		assertNull(ShadowDialog.getLatestDialog());
		back(a);
		assertFalse(a.isFinishing());
		TestSupport.confirm("确定要退出e关爱?");
		assertTrue(a.isFinishing());
	}

	@Test
	public void withoutChildMainShowsHintAndDrawerSaysNoChild() {
		TestSupport.user(name);
		MainActivity a = main();
		TestSupport.waitFor(() -> a.findViewById(R.id.add_baby).getVisibility() == View.VISIBLE);
		for (int id : new int[] { R.id.phone_btn, R.id.listen, R.id.mode_setting, R.id.sos_number, R.id.alarm_setting,
				R.id.silence_time, R.id.msg_notice, R.id.remote_controll }) {
			ShadowToast.reset();
			a.findViewById(id).performClick();
			assertEquals("没有宝贝！", ShadowToast.getTextOfLatestToast());
		}
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void drawerReachesEachScreenWithTheCurrentChild() {
		int uId = TestSupport.user(name);
		int dId = TestSupport.dId(TestSupport.bind(uId, "小明", "13800000001"));
		MainActivity a = main();
		Object[][] items = { { R.id.mode_setting, ModeSettingActivity.class }, { R.id.sos_number, SosNumberActivity.class },
				{ R.id.alarm_setting, AlarmOClockActivity.class }, { R.id.silence_time, SilenceTimeActivity.class },
				{ R.id.msg_notice, MsgNoticeActivity.class }, { R.id.remote_controll, RemoteShutDownActivity.class } };
		for (Object[] item : items) {
			a.findViewById((Integer) item[0]).performClick();
			assertEquals(dId, started(a, (Class<?>) item[1]).getIntExtra("did", 0));
		}
		Object[][] plain = { { R.id.baby_manager, BabyManagerActivity.class }, { R.id.ble_follow, BluetoothFlowActivity.class },
				{ R.id.modify_pwd, ModifyPwdActivity.class }, { R.id.about_us, AboutUsActivity.class } };
		for (Object[] item : plain) {
			a.findViewById((Integer) item[0]).performClick();
			started(a, (Class<?>) item[1]);
		}
	}

	@Test
	public void drawerLogsOut() {
		TestSupport.user(name);
		MainActivity a = main();
		a.findViewById(R.id.login_out_btn).performClick();
		TestSupport.confirm("确定要退出登录");
		assertEquals(LoginActivity.class, next(a));
		assertTrue(a.isFinishing());
		assertFalse(prefs().getBoolean("is_login_state", true));
		assertEquals(LoginActivity.class, next(launch()));
	}

	@Test
	public void stepPushRefreshesTheOpenMainScreen() {
		int uId = TestSupport.user(name);
		String imei = TestSupport.bind(uId, "小明", "13800000001");
		MainActivity a = main();
		assertEquals("0步", TestSupport.text(a, R.id.step_count));
		TestSupport.watch("report", "imei", imei, "steps", "4321");
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, 5);
		TestSupport.waitFor(() -> "4321步".equals(TestSupport.text(a, R.id.step_count)));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void openedPushOpensMainUnlessItsScreenIsOpen() {
		MsgNoticeActivity.isAlive = false;
		VoiceRecordActivity2.isAlive = false;
		for (int type : new int[] { 1, 2, 3, 4, 5 }) {
			push(JPushInterface.ACTION_NOTIFICATION_OPENED, type);
			Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
		}
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, 1);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		MsgNoticeActivity.isAlive = true;
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, 2);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		MsgNoticeActivity.isAlive = false;
	}

	private void push(String action, int type) {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action)
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":" + type + "}"));
		ShadowLooper.idleMainLooper();
	}

	private static void back(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** A second of frames drawn: the left list scrolls in computeScroll, which drawing calls. */
	private static void draw(Activity a) {
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Canvas c = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		a.getWindow().getDecorView().draw(c);
		a.getWindow().getDecorView().draw(c);
	}

	private static LauchActivty launch() {
		LauchActivty l = Robolectric.buildActivity(LauchActivty.class).setup().get();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		TestSupport.waitFor(l::isFinishing);
		return l;
	}

	private static MainActivity main() {
		return mainScreen().get();
	}

	private static ActivityController<MainActivity> mainScreen() {
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		TestSupport.waitFor(() -> TestSupport.text(screen.get(), R.id.step_count).endsWith("步"));
		return screen;
	}

	private static Class<?> next(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		try {
			return Class.forName(i.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static Intent started(Activity a, Class<?> screen) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return i;
	}

	private static android.content.SharedPreferences prefs() {
		return ChildWatchApp.getApp().getPreferences();
	}

	private static int icon(Activity a, int id) {
		android.graphics.drawable.Drawable d = ((ImageView) a.findViewById(id)).getDrawable();
		return d == null ? 0 : shadowOf(d).getCreatedFromResId();
	}
}
