/*
 * Creates a new account. The user asks for an SMS verification code for a phone number, then fills
 * in a name, the password twice, the phone and the code, and ticks the agreement box. requestCode
 * checks the phone and starts the GetCodeVeiw countdown before the request, stopping it again on
 * failure. requestRegister checks the fields in a fixed order, sends them to ServerApi.register,
 * and on success returns RESULT_OK with the username to the calling screen and finishes. Each
 * request has its own LoadingDialog.
 */
package com.belvevex.ega.childwatch.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.belvevex.ega.R;
import com.belvevex.ega.childwatch.Constant;
import com.belvevex.ega.childwatch.dialog.LoadingDialog;
import com.belvevex.ega.childwatch.net.HttpResponseHander;
import com.belvevex.ega.childwatch.utils.ServerApi;
import com.belvevex.ega.childwatch.utils.Utils;
import com.belvevex.ega.childwatch.vo.Callback;
import com.belvevex.ega.childwatch.vo.CodeBody;
import com.belvevex.ega.childwatch.widget.GetCodeVeiw;

import org.apache.http.Header;

/**
 * 注册账号
 * */
public class RegisterActivity extends RootActivity implements View.OnClickListener {

	private View backBtn;
	private EditText userName;
	private EditText pwd1;
	private EditText pwd2;
	private EditText phoneEditor;
	private EditText codeEditor;
	private GetCodeVeiw getValiCode;

	private View registerBtn;
	private CheckBox agree;
	private View agreementLink;
	private LoadingDialog registerDialog;
	/**
	 * A separate dialog from registerDialog, so each request's callbacks dismiss only the dialog
	 * that request showed.
	 */
	private LoadingDialog codeDialog;
	
	/**
	 * Key under which the registered username is returned in the result intent.
	 */
	public static final String REGISTERED_USERNAME = "registered_username";
	public static final String REGISTERED_PHONE = "registered_phone";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		setStatusBarTint(R.color.login_title_color);
		registerDialog = new LoadingDialog(this);
		codeDialog = new LoadingDialog(this);

		agree = (CheckBox) findViewById(R.id.agree_checkbox);
		agreementLink = findViewById(R.id.agreement_link);
		userName = (EditText) findViewById(R.id.user_name);
		pwd1 = (EditText) findViewById(R.id.pwd1);
		pwd2 = (EditText) findViewById(R.id.pwd2);
		codeEditor = (EditText) findViewById(R.id.code_editor);
		getValiCode = (GetCodeVeiw) findViewById(R.id.get_vali_code);
		registerBtn = findViewById(R.id.register_btn);
		backBtn = findViewById(R.id.back_btn);
		phoneEditor = (EditText) findViewById(R.id.phone_num);
		getValiCode.setOnClickListener(this);
		registerBtn.setOnClickListener(this);
		agreementLink.setOnClickListener(this);
		backBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Utils.collapseSoftInputMethod(this);
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.register_btn:
			requestRegister();
			break;
		case R.id.get_vali_code:
			requestCode();
			break;
		case R.id.agreement_link:
			try {
				// Opens the agreement URL in whatever app handles ACTION_VIEW. If none exists, the
				// exception is printed and the screen stays as it is.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constant.USER_AGREEMENT)));
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	private void requestCode() {
		String phone = phoneEditor.getText().toString();
		// A phone number made only of spaces counts as empty; otherwise the text is passed to
		// Utils.isTelNum unchanged.
		if (TextUtils.isEmpty(phone) || phone.replaceAll(" ", "").equals("")) {
			Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!Utils.isTelNum(phone)) {
			Toast.makeText(this, "请入合法手机号码", Toast.LENGTH_SHORT).show();
			return;
		}
		codeDialog.show();
		// The countdown starts before the reply arrives. Both failure paths below, a network
		// failure and a non-success status, call stopCount.
		getValiCode.startCount();
		ServerApi.getRegisterCode(phone,new HttpResponseHander(this){
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				RegisterActivity.this.codeDialog.dismiss();
				RegisterActivity.this.getValiCode.stopCount();
			}
			
			@Override
			public void onSuccess(String response) {
				RegisterActivity.this.codeDialog.dismiss();
				// The reply is parsed as a CodeBody, but its status is compared with
				// Callback.SUCCESS, the same constant the other requests use.
				CodeBody callback = CodeBody.parseBody(response);
				if(callback.status==Callback.SUCCESS){
					Toast.makeText(RegisterActivity.this, "验证码已下，请等待查收！", Toast.LENGTH_SHORT).show();
				}else{
					Utils.noticeErrorCode(RegisterActivity.this, callback.errorCode);
					RegisterActivity.this.getValiCode.stopCount();
				}
			}
		});
	}

	private void requestRegister() {
		final String userNameStr = userName.getText().toString();
		final String pwd1Str = pwd1.getText().toString();
		final String pwd2Str = pwd2.getText().toString();

		final String phone = phoneEditor.getText().toString();

		// The code is not checked locally; it is sent to the server as typed, even when it is
		// empty.
		final String code = codeEditor.getText().toString();
		if (TextUtils.isEmpty(userNameStr) || userNameStr.replaceAll(" ", "").equals("")) {
			Toast.makeText(this, "请填写用户名", Toast.LENGTH_SHORT).show();
			return;
		}

		if (TextUtils.isEmpty(pwd1Str) || pwd1Str.replaceAll(" ", "").equals("")) {
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(pwd2Str) || pwd2Str.replaceAll(" ", "").equals("")) {
			Toast.makeText(this, "请再次输入密码", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!pwd1Str.equals(pwd2Str)) {
			Toast.makeText(this, "两次输入密码不一致", Toast.LENGTH_SHORT).show();
			return;
		}
		// Only pwd1Str is tested against the character rule; it equals pwd2Str at this point.
		if (!Utils.matchsNumbersOrLetters(pwd1Str)) {
			Toast.makeText(this, "密码必须由6~16个数字,字母组成", Toast.LENGTH_SHORT).show();
			return;
		}
		// The phone is read and checked again here, separately from requestCode, because this
		// value, not the one used to request the code, is what gets sent.
		if (TextUtils.isEmpty(phone) || phone.replaceAll(" ", "").equals("")) {
			Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!Utils.isTelNum(phone)) {
			Toast.makeText(this, "请入合法手机号码", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// The agreement box is checked last, so missing or invalid fields are reported before this
		// message.
		if (!agree.isChecked()) {
			Toast.makeText(this, "您未同意用户使用协议", Toast.LENGTH_SHORT).show();
			return;
		}
		
		registerDialog.show();
		ServerApi.register(userNameStr, 2, pwd1Str, phone, code, new HttpResponseHander(this){
			
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				RegisterActivity.this.registerDialog.dismiss();
			}
			
			@Override
			public void onSuccess(String response) {
				RegisterActivity.this.registerDialog.dismiss();
				Callback callback = Callback.parse(response);
				if(callback.status==Callback.SUCCESS){
					Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
					Intent data = new Intent();
					data.putExtra(REGISTERED_USERNAME, userNameStr);
					// The caller receives RESULT_OK and the username under REGISTERED_USERNAME
					// only after the server confirms success.
					setResult(Activity.RESULT_OK, data);
					RegisterActivity.this.finish();
				}else{
					// On an error status the screen stays open with all fields kept, so the user
					// can correct them and submit again.
					Utils.noticeErrorCode(RegisterActivity.this, callback.errorCode);
				}
			}
		});
	}
}
