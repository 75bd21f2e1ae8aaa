/*
 * Carries the signed-in user's profile and keeps it in the app's SharedPreferences, together with
 * a login flag and a save-password flag. Every helper casts the application context to
 * ChildWatchApp and uses its preferences, so the app must run as that class or the cast throws.
 * The save-password flag decides what putUserInfoToPreference and savePwd(String) write, so it
 * should be set before either of them is called.
 */
package com.belvevex.ega.childwatch.vo;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.belvevex.ega.childwatch.ChildWatchApp;

public class UserInfo {
	public String phone;/* 手机号码 */
	public String pwd; /* 密码 */
	public int uId; /* 用户id */
	public int sex; /* 性别： 0 :男 1： 女 */
	public String nickName;
	public String headerurl;
	public boolean isComplete = false;// 是否完善信息

	/**
	 * Writes six keys and commits synchronously; the password goes in only while isSavePwd is
	 * true, and otherwise an empty string replaces any stored one. isComplete is not written.
	 */
	public static void putUserInfoToPreference(UserInfo u, Context context){
		ChildWatchApp app = (ChildWatchApp)context.getApplicationContext();
		SharedPreferences preference = app.getPreferences();
		Editor editor = preference.edit();
		editor.putInt("userId", u.uId);
		editor.putInt("sex", u.sex);
		editor.putString("phone", u.phone);
		editor.putString("nickname", u.nickName);
		editor.putString("headurl", u.headerurl);
		editor.putString("passsword", isSavePwd(context) ? u.pwd : "");
		editor.commit();
	}

	public static void changeLoginState(boolean isLogin, Context context){
		ChildWatchApp app = (ChildWatchApp)context.getApplicationContext();
		SharedPreferences preference = app.getPreferences();
		Editor editor = preference.edit();
		editor.putBoolean("is_login_state", isLogin);
		editor.commit();
	}

	public static void savePwd(boolean isSave, Context context){
		ChildWatchApp app = (ChildWatchApp)context.getApplicationContext();
		SharedPreferences preference = app.getPreferences();
		Editor editor = preference.edit();
		editor.putBoolean("is_save_pwd", isSave);
		editor.commit();
	}

	/**
	 * Stores the password only while the save flag is on; for example, savePwd(false, ctx)
	 * followed by savePwd("x", ctx) leaves "" under "passsword".
	 */
	public static void savePwd(String pwd, Context context){
		ChildWatchApp app = (ChildWatchApp)context.getApplicationContext();
		SharedPreferences preference = app.getPreferences();
		Editor editor = preference.edit();
		editor.putString("passsword", isSavePwd(context) ? pwd : "");
		editor.commit();
	}

	/**
	 * Defaults to true, so a fresh install saves the password until savePwd(false, ...) is called.
	 */
	public static boolean isSavePwd(Context context){
		ChildWatchApp app = (ChildWatchApp)context.getApplicationContext();
		SharedPreferences preference = app.getPreferences();
		return preference.getBoolean("is_save_pwd", true);
	}

	public static boolean getLoginState(Context context){
		ChildWatchApp app = (ChildWatchApp)context.getApplicationContext();
		SharedPreferences preference = app.getPreferences();
		return preference.getBoolean("is_login_state", false);
	}

	/**
	 * Rebuilds a UserInfo from the stored keys; with nothing saved, uId and sex come back as -1
	 * and the strings as empty, and isComplete stays false because it is never stored.
	 */
	public static UserInfo getUserInfoFromPreference(Context context){
		ChildWatchApp app = (ChildWatchApp)context.getApplicationContext();
		SharedPreferences preference = app.getPreferences();
		UserInfo u = new UserInfo();
		u.uId = preference.getInt("userId", -1);
		u.sex = preference.getInt("sex", -1);
		u.phone = preference.getString("phone", "");
		u.pwd = preference.getString("passsword", "");
		u.nickName = preference.getString("nickname", "");
		u.headerurl = preference.getString("headurl", "");
		return u;
	}
}
