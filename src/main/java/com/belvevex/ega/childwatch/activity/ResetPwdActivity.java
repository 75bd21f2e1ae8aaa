/*
 * Lets a user set a new login password for the account given by uid. requestResetPwd checks the
 * two entries in order: first field not blank, second field not blank, both equal, then the format
 * rule in Utils.matchsNumbersOrLetters. It stops at the first failed check with a toast, so the
 * server is called only for input that passed all four. After a successful reply the new password
 * is stored locally through UserInfo.savePwd and the screen closes.
 */
package com.belvevex.ega.childwatch.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.belvevex.ega.R;
import com.belvevex.ega.childwatch.dialog.LoadingDialog;
import com.belvevex.ega.childwatch.net.HttpResponseHander;
import com.belvevex.ega.childwatch.utils.ServerApi;
import com.belvevex.ega.childwatch.utils.Utils;
import com.belvevex.ega.childwatch.vo.UserInfo;

import org.apache.http.Header;

/**
 * @Description 修改登录密码
 */
public class ResetPwdActivity extends RootActivity implements View.OnClickListener {

	/**
	 * Key for the account id in the launching intent and in the saved instance state.
	 */
	public static final String UID = "uid";
	private View backBtn;
	private EditText pwdEditor1;
	private EditText pwdEditor2;
	private View confirm;
	/**
	 * Account id sent to the server; -1 when the intent has no UID extra.
	 */
	private int uid;
	private LoadingDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_reset_pwd);
		setStatusBarTint(R.color.login_title_color);
		if (savedInstanceState != null) {
			uid = savedInstanceState.getInt(UID);
		} else {
			uid = getIntent().getIntExtra(UID, -1);
		}

		backBtn = findViewById(R.id.back_btn);
		pwdEditor1 = (EditText) findViewById(R.id.pwd1);
		pwdEditor2 = (EditText) findViewById(R.id.pwd2);
		confirm = findViewById(R.id.confirm_btn);
		confirm.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		dialog = new LoadingDialog(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(UID, uid);
	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden before either button's action, so it is gone whether the screen
		// closes or a toast appears.
		Utils.collapseSoftInputMethod(this);
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.confirm_btn:
			requestResetPwd();
			break;
		}
	}

	/**
	 * @Description: 重新设置登录密码
	 */
	private void requestResetPwd() {

		final String pwdStr1 = pwdEditor1.getText().toString();
		final String pwdStr2 = pwdEditor2.getText().toString();
		// Only spaces are stripped: "   " counts as empty and is rejected, but a string of tabs
		// passes this check.
		if (TextUtils.isEmpty(pwdStr1) || pwdStr1.replaceAll(" ", "").equals("")) {
			Toast.makeText(ResetPwdActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(pwdStr2) || pwdStr2.replaceAll(" ", "").equals("")) {
			Toast.makeText(ResetPwdActivity.this, "请再次输入密码", Toast.LENGTH_SHORT).show();
			return;
		}
		// Exact comparison, so "abc123" and "abc123 " count as different entries.
		if (!pwdStr1.equals(pwdStr2)) {
			Toast.makeText(ResetPwdActivity.this, "两次输入密码不一致", Toast.LENGTH_SHORT).show();
			return;
		}
		// Checking pwdStr1 alone is enough, because it equals pwdStr2 at this point.
		if (!Utils.matchsNumbersOrLetters(pwdStr1)) {//密码验证
			Toast.makeText(ResetPwdActivity.this, "密码必须由6~16个数字,字母组成", Toast.LENGTH_SHORT).show();
			return;
		}
		// The dialog appears only after all local checks have passed, and each reply path below
		// dismisses it.
		dialog.show();
		ServerApi.findAndUpdatePwd(uid, pwdStr1, new HttpResponseHander(this) {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				dialog.dismiss();
			}

			@Override
			public void onSuccess(String response) {
				dialog.dismiss();
				com.belvevex.ega.childwatch.vo.Callback callback = com.belvevex.ega.childwatch.vo.Callback.parse(response);
				if (callback.status == com.belvevex.ega.childwatch.vo.Callback.SUCCESS) {
					Toast.makeText(ResetPwdActivity.this, "密码修改成功！", Toast.LENGTH_SHORT).show();
					// pwdStr2 equals the password sent to the server, and it is saved only after
					// the server confirms, so the stored copy matches the server.
					UserInfo.savePwd(pwdStr2, ResetPwdActivity.this);
					finish();
				} else {
					Utils.noticeErrorCode(ResetPwdActivity.this, callback.errorCode);
				}
			}
		});
	}
}
