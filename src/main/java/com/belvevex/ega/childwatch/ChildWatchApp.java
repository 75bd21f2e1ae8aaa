/*
 * Application subclass whose onCreate opens the private preferences store, records this instance
 * in a static field, and sets up the image loader and the JPush client. Other code then reaches
 * the shared user info, screen size and preferences through getApp().
 */
package com.belvevex.ega.childwatch;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.belvevex.ega.childwatch.vo.UserInfo;

public class ChildWatchApp extends Application {
	private UserInfo info;
	private int screenHeight;
	private int screenWidth;
	private SharedPreferences preferences;
	public UserInfo getInfo() {
		return info;
	}

	public void setInfo(UserInfo info) {
		this.info = info;
	}
	
	
	public int getScreenHeight() {
		return screenHeight;
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public SharedPreferences getPreferences() {
		return preferences;
	}



	private static ChildWatchApp mApp;
	/**
	 * Returns null until onCreate has run, because mApp is assigned only there.
	 */
	public static ChildWatchApp getApp(){
		return mApp;
	}
	@Override
	public void onCreate(){
		 super.onCreate();
		 preferences = getSharedPreferences(PreferenceConstant.SHARE_PREFERENCE, Context.MODE_PRIVATE) ;
		 mApp = this;
		  ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(this);
          // Must run before any ImageLoader request; the loader uses the library's default
          // configuration.
          ImageLoader.getInstance().init(config);
          
          JPushInterface.setDebugMode(true);
          JPushInterface.init(this);
	}
}
