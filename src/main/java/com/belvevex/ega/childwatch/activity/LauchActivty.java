/*
 * Shows the launch layout for two seconds, then routes the user. If preferences hold a user id, a
 * logged-in flag and the save-password flag, it logs in again with the stored name and password
 * and opens MainActivity; otherwise it opens LoginActivity. A successful automatic login stores
 * the user id, marks the login state and gives the user info to the application object.
 */
package com.belvevex.ega.childwatch.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.belvevex.ega.R;
import com.belvevex.ega.childwatch.ChildWatchApp;
import com.belvevex.ega.childwatch.net.HttpResponseHander;
import com.belvevex.ega.childwatch.utils.ServerApi;
import com.belvevex.ega.childwatch.utils.Utils;
import com.belvevex.ega.childwatch.vo.UserInfo;
import com.belvevex.ega.childwatch.vo.UserInfoBody;

import org.apache.http.Header;

public class LauchActivty extends RootActivity {
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarTint(R.color.title);
		setContentView(R.layout.activity_launcher);

		mHandler = new Handler();
	};

	/**
	 * Makes sure the delayed routing is posted only on the first onResume, not again each time the
	 * screen resumes.
	 */
	private boolean oncreate = true;

	@Override
	protected void onResume() {
		super.onResume();
		if (oncreate) {
			oncreate = false;
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					final ChildWatchApp app = (ChildWatchApp) getApplicationContext();
					SharedPreferences share = app.getPreferences();
					final UserInfo info = UserInfo.getUserInfoFromPreference(LauchActivty.this);
					boolean loginState = share.getBoolean(
							"is_login_state", false);
					// The save-password flag defaults to true when it was never written, so in
					// that case only the user id and the login flag decide.
					boolean savePwd = share.getBoolean(
							"is_save_pwd", true);
					// -1 marks that no user is stored; all three conditions must hold before
					// automatic login is attempted.
					if (info.uId != -1 && loginState && savePwd) {
						ServerApi.loginAccount(info.nickName, info.pwd, new HttpResponseHander(LauchActivty.this) {
							@Override
							public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
								// A network failure still opens MainActivity, without updating
								// stored data or application info; only a server rejection sends
								// the user back to LoginActivity.
								super.onFailure(statusCode, headers, responseBody, error);
								Intent intent = new Intent(LauchActivty.this,MainActivity.class);
								startActivity(intent);
								finish();
							}

							@Override
							public void onSuccess(String t) {
								UserInfoBody userInfoCallback = UserInfoBody.parseBody(t);
								if (userInfoCallback.status == com.belvevex.ega.childwatch.vo.Callback.SUCCESS) {
									startActivity(new Intent(LauchActivty.this,MainActivity.class));
									SharedPreferences share = app.getPreferences();
									SharedPreferences.Editor edit = share.edit();
									edit.putInt("userId", userInfoCallback.bodys.uId);
									edit.commit();
									UserInfo.changeLoginState(true,LauchActivty.this);
									app.setInfo(userInfoCallback.bodys);
									finish();
								} else {
									Utils.noticeErrorCode(LauchActivty.this,
											userInfoCallback.errorCode);
									startActivity(new Intent(LauchActivty.this,
											LoginActivity.class));
									finish();
								}
							}
						});
					} else {
						startActivity(new Intent(LauchActivty.this,
								LoginActivity.class));
						finish();
					}
				}
			}, 2000);
		}
	}
}
