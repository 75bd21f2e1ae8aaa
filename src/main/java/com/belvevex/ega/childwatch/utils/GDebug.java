package com.belvevex.ega.childwatch.utils;

import android.util.Log;

import com.belvevex.ega.BuildConfig;

/**
 * 调试日志，只在DEBUG时输出
 */
public final class GDebug {

	private static final boolean DEBUG = BuildConfig.DEBUG;

	private GDebug() {
	}

	public static void e(String tag, String msg) {
		if (DEBUG) {
			Log.e(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (DEBUG) {
			Log.i(tag, String.valueOf(msg));
		}
	}
}
