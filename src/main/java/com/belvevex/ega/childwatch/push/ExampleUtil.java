package com.belvevex.ega.childwatch.push;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ExampleUtil {

	public static boolean isValidTagAndAlias(String s) {
		return s.matches("^[\u4E00-\u9FA50-9a-zA-Z_-]{0,}$");
	}

	public static boolean isConnected(Context context) {
		ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conn.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
