package com.belvevex.ega.childwatch.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * 设置状态栏的颜色(API 21起由窗口直接画状态栏背景，更低的版本不做任何事)
 */
public class SystemBarTintManager {

	private final Activity activity;
	private boolean enabled;
	private int color;

	public SystemBarTintManager(Activity activity) {
		this.activity = activity;
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		this.enabled = enabled;
		apply();
	}

	public void setStatusBarTintColor(int color) {
		this.color = color;
		apply();
	}

	@SuppressWarnings("deprecation")
	public void setStatusBarTintResource(int res) {
		setStatusBarTintColor(activity.getResources().getColor(res));
	}

	@TargetApi(21)
	private void apply() {
		if (!enabled || Build.VERSION.SDK_INT < 21) {
			return;
		}
		Window window = activity.getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(color);
	}
}
