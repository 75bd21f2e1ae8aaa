package com.belvevex.ega.childwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belvevex.ega.R;
import com.belvevex.ega.childwatch.net.HttpResponseHander;
import com.belvevex.ega.childwatch.utils.ServerApi;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import ecareapi.EcareApiServer;

/**
 * The tests' one shared helper: the server stand-in in-process, its watch side, requests through the app's ServerApi,
 * the logged-in user with a watch, waiting on the main looper, and a few view helpers.
 */
public final class TestSupport {
	/**
	 * The system property ega.server.port overrides the port.
	 */
	public static final int PORT = Integer.getInteger("ega.server.port", 18089);

	/** Starts the stand-in once for the whole run (a later sandbox finds the port taken and uses the running one). */
	public static void startServer() {
		try {
			EcareApiServer.start(PORT);
		} catch (RuntimeException alreadyRunning) {
			// the server started by an earlier test class keeps running
		}
	}

	/** Calls the stand-in's watch side, e.g. watch("position", "imei", imei, "lon", "113.9", ...); answers its JSON. */
	public static String watch(String path, String... keyValues) {
		try {
			StringBuilder form = new StringBuilder();
			// Keys and values alternate; values are URL-encoded, keys are not, and an odd count
			// fails.
			for (int i = 0; i < keyValues.length; i += 2) {
				form.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
						.append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
			}
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + PORT + "/watch/" + path).openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = c.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// An error status still yields the body, read from the error stream.
			InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
			return body.toString("UTF-8");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper until the condition holds (the app's HTTP answers come back on it); fails after 10 s. */
	public static void waitFor(BooleanSupplier condition) {
		// A wall-clock deadline, not the looper's clock.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs what is posted to the main looper now; the sleep below lets HTTP threads post
			// their answers.
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("condition not met within 10 s");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Sends one request through the app's ServerApi and answers the server's JSON, whatever its status. */
	public static String answer(Consumer<HttpResponseHander> request) {
		// Null means no answer yet: a request that ends in onFailure only toasts, so waitFor fails
		// after 10 s.
		String[] answer = { null };
		request.accept(new HttpResponseHander(RuntimeEnvironment.getApplication()) {
			@Override
			public void onSuccess(String t) {
				answer[0] = t;
			}
		});
		waitFor(() -> answer[0] != null);
		return answer[0];
	}

	/** As answer, checking that the server answered status 1. */
	public static String call(Consumer<HttpResponseHander> request) {
		String answer = answer(request);
		// Status 1 is the server's success.
		assertEquals(1, JsonParser.parseString(answer).getAsJsonObject().get("status").getAsInt());
		return answer;
	}

	/** The "bodys" of an answer. */
	public static JsonObject body(String json) {
		return JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("bodys");
	}

	/** A phone number no other test user has. */
	public static String newPhone() {
		// The last 8 digits of the nanosecond clock, zero-padded: 12345 gives 13700012345, an
		// 11-digit number Utils.isTelNum accepts.
		return "137" + String.format("%08d", System.nanoTime() % 100000000);
	}

	/** The code the stand-in texted to the phone. */
	public static String sms(String phone) {
		return body(watch("sms", "phone", phone)).get("code").getAsString();
	}

	/** Registers the user through ServerApi with the code texted to its phone and logs it in; answers its uId. */
	public static int register(String name, String pwd, String phone) {
		call(h -> ServerApi.getRegisterCode(phone, h));
		call(h -> ServerApi.register(name, 2, pwd, phone, sms(phone), h));
		return body(call(h -> ServerApi.loginAccount(name, pwd, h))).get("uId").getAsInt();
	}

	/** The preferences LoginActivity leaves after a login with "remember password". */
	public static void loggedIn(int uId, String name, String pwd) {
		// commit writes at once, so an activity built next reads the login.
		ChildWatchApp.getApp().getPreferences().edit().putInt(PreferenceConstant.User.UID, uId)
				.putString(PreferenceConstant.User.NICKNAME, name).putString(PreferenceConstant.User.PWD, pwd)
				.putBoolean(PreferenceConstant.User.IS_LOGIN_STATE, true)
				.putBoolean(PreferenceConstant.User.IS_SAVE_PWD, true).commit();
	}

	/** A new user registered and logged in (password abc123), kept as the app keeps it; answers its uId. */
	public static int user(String name) {
		int uId = register(name, "abc123", newPhone());
		loggedIn(uId, name, "abc123");
		return uId;
	}

	/** Binds a new watch to the user as AddBabyDeviceActivity does, with the code the watch received; answers its imei. */
	public static String bind(int uId, String nick, String phone) {
		// No padding: the length varies, e.g. a remainder of 123 gives "86123".
		String imei = "86" + System.nanoTime() % 10000000000000L;
		call(h -> ServerApi.getAddBabyDevcieCode(imei, "13800000000", h));
		String code = body(watch("code", "imei", imei)).get("code").getAsString();
		call(h -> ServerApi.addBabyDevice(String.valueOf(uId), imei, 0, nick, "2015-01-01", 0, 0, "", "", phone, "爸爸",
				"13800000000", code, h));
		return imei;
	}

	/** A new user logged in with a new watch "小明" bound (guardian 爸爸 13800000000); answers the watch's imei. */
	public static String userWithWatch() {
		return bind(user("u" + System.nanoTime() % 100000000), "小明", "13812345678");
	}

	/** The stored state of a watch on the stand-in's watch side. */
	public static JsonObject device(String imei) {
		return body(watch("device", "imei", imei));
	}

	public static int dId(String imei) {
		return device(imei).get("dId").getAsInt();
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Checks the latest dialog asks the question and confirms it. */
	public static void confirm(String question) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(question, ((TextView) d.findViewById(R.id.content)).getText().toString());
		d.findViewById(R.id.set).performClick();
	}

	/** The row the list shows for item i, scrolled into view. */
	public static View row(ListView list, int i) {
		// Layout runs on the looper, so the row is waited for; getChildAt counts only visible
		// children.
		list.setSelection(i);
		waitFor(() -> list.getFirstVisiblePosition() <= i && i <= list.getLastVisiblePosition());
		return list.getChildAt(i - list.getFirstVisiblePosition());
	}

	/** A finger pulling the list down (1) at its top or up (-1) at its bottom. */
	public static void pull(ListView list, int direction) {
		// The pull starts at the list's end it moves from; the gesture counts only once the list
		// can scroll no further that way.
		list.setSelection(direction > 0 ? 0 : list.getCount() - 1);
		waitFor(() -> direction > 0 ? !list.canScrollVertically(-1) : !list.canScrollVertically(1));
		// The touch goes to the wrapping parent, which handles the pull.
		View parent = (View) list.getParent();
		long t = SystemClock.uptimeMillis();
		// Down moves the finger from y 100 to 400, up from 400 to 100; both events share the down
		// time t, the up 300 ms later.
		float from = direction > 0 ? 100 : 400;
		parent.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
		parent.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, from + direction * 300, 0));
	}

	private TestSupport() {
	}
}
