/*
 * Makes the status bar translucent and paints a tint behind it with SystemBarTintManager, on API
 * 19 and above only; on older versions both methods do nothing. onCreate applies a fixed default
 * color first. Subclasses then call setStatusBarTint(int) with a color resource, which replaces
 * the default tint.
 */
package com.belvevex.ega.childwatch.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

import com.belvevex.ega.childwatch.utils.SystemBarTintManager;

/**
 * @Description 设置状态栏的颜色
 */
public class RootActivity extends FragmentActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarTint(this);
	}

	@TargetApi(19)
	public void setStatusBarTint(Activity activity) {
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
					WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
			 int color = Color.parseColor("#f9f5f7");
			Window win = activity.getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			// OR-ing keeps every flag already set on the window and adds only the translucent
			// status bit.
			winParams.flags |= bits;
			win.setAttributes(winParams);
			SystemBarTintManager tintManager = new SystemBarTintManager(activity);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintColor(color);
		}
	}

	/**
	 * Does the same steps as the Activity overload, but hands the tint manager a color resource id
	 * instead of a fixed color.
	 */
	public void setStatusBarTint(int res) {
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
					WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
			int color = getResources().getColor(res);
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			win.setAttributes(winParams);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(res);
		}
	}

}
