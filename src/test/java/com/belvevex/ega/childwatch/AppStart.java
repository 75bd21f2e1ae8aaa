package com.belvevex.ega.childwatch;

import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The start (not part of the suite): {@code mvn -q test -Dtest=AppStart} runs the server stand-in, launches the
 * manifest's launcher activity, follows it to the screen it reaches and prints that screen and its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		TestSupport.startServer();
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// Launches the first launcher activity the package manager lists; a manifest with none
		// fails here with IndexOutOfBoundsException.
		intent.setClassName(app, app.getPackageManager().queryIntentActivities(intent, 0).get(0).activityInfo.name);
		Activity screen = null;
		// Follows each activity the current one starts until one starts no other, so screen ends
		// as the last one reached.
		while (intent != null) {
			screen = open(intent);
			System.out.println("started " + screen.getClass().getName());
			intent = shadowOf(screen).getNextStartedActivity();
		}
		System.out.println("Screen: " + screen.getClass().getName());
		print(screen.getWindow().getDecorView());
	}

	@SuppressWarnings("unchecked")
	private static Activity open(Intent intent) throws Exception {
		Activity a = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()),
				intent).setup().get();
		for (int i = 0; i < 50; i++) { // 5 s of the app's clock, and time for the server's answers
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			// The real sleep lets server answers, which arrive on other threads, be posted before
			// the next idle.
			Thread.sleep(20);
		}
		return a;
	}

	private static void print(View v) {
		// A hidden view is skipped with its whole subtree, so only what the screen shows is
		// printed.
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			// The text wins; an empty text falls back to the hint in brackets, and a view with
			// neither prints nothing.
			String s = t.getText().length() > 0 ? t.getText().toString() : t.getHint() == null ? "" : "[" + t.getHint() + "]";
			if (!s.isEmpty()) {
				System.out.println("  " + s);
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
