/*
 * Lets the signed-in user change their password. onCreate wires the views and reads the account id
 * once from stored preferences. The confirm button runs local checks and then sends the old and
 * new passwords to ServerApi.modifyPwd. On success it stores the new password, marks the user as
 * logged in, opens LauchActivty and closes this screen; on a server error it shows the error code
 * and stays open.
 */
package com.belvevex.ega.childwatch.activity;

import android.content.Intent;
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
import com.belvevex.ega.childwatch.vo.Callback;
import com.belvevex.ega.childwatch.vo.UserInfo;

import org.apache.http.Header;

/**
 * 修改密码
 * */
public class ModifyPwdActivity extends RootActivity implements View.OnClickListener{

	private View backBtn;
	private EditText oldPwd;
	private EditText pwdEditor1;
	private EditText pwdEditor2;
	private View confirm;
	private LoadingDialog dialog;
	/**
	 * Account id sent with the request; read once in onCreate and not refreshed afterwards.
	 */
	private int uid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_pwd);
		setStatusBarTint(R.color.login_title_color);
		
		backBtn = findViewById(R.id.back_btn);
		oldPwd = (EditText) findViewById(R.id.old_pwd);
		pwdEditor1 = (EditText) findViewById(R.id.pwd1);
		pwdEditor2 = (EditText) findViewById(R.id.pwd2);
		confirm = findViewById(R.id.confirm_btn);
		
		confirm.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		
		dialog = new LoadingDialog(this);
		uid = UserInfo.getUserInfoFromPreference(this).uId;
	}
	
	@Override
	public void onClick(View v) {
		// The soft keyboard is hidden before any button is handled, including back.
		Utils.collapseSoftInputMethod(this);
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.confirm_btn:
			requestModifyPwd();
			break;

		default:
			break;
		}
	}
	
	private void requestModifyPwd(){
		final String oldPwdString = oldPwd.getText().toString();
		final String newPwdString = pwdEditor1.getText().toString();
		final String pwd2String = pwdEditor2.getText().toString();
		// The replaceAll check rejects input made only of spaces: "   " becomes "" and fails.
		// Spaces inside a longer entry are not removed, and the text is sent as typed. The checks
		// run in order, so only the first failing check's message is shown.
		if(TextUtils.isEmpty(oldPwdString) || oldPwdString.replaceAll(" ", "").equals("")){
			Toast.makeText(this, "请输入旧密码", Toast.LENGTH_SHORT).show();
			return;
		}
		if(TextUtils.isEmpty(newPwdString) || newPwdString.replaceAll(" ", "").equals("")){
			Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
			return;
		}
		if(TextUtils.isEmpty(pwd2String) || pwd2String.replaceAll(" ", "").equals("")){
			Toast.makeText(this, "请再次输入新密码", Toast.LENGTH_SHORT).show();
			return;
		}
		if(!newPwdString.equals(pwd2String)){
			Toast.makeText(this, "两次输入的新密码不一致", Toast.LENGTH_SHORT).show();
			return;
		}
		// Only the new password goes through Utils.matchsNumbersOrLetters; the old one is sent
		// unchecked apart from the blank test.
		if(!Utils.matchsNumbersOrLetters(newPwdString)){
			Toast.makeText(this, "密码必须由6~16个数字,字母组成", Toast.LENGTH_SHORT).show();
			return;
		}
		// Both callbacks below dismiss this dialog, so it never stays up after a reply or a
		// failure.
		dialog.show();
		ServerApi.modifyPwd(uid, oldPwdString, newPwdString, new HttpResponseHander(this){
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				ModifyPwdActivity.this.dialog.dismiss();
			}
			
			@Override
			public void onSuccess(String response) {
				ModifyPwdActivity.this.dialog.dismiss();
				Callback callback =  Callback.parse(response);
				if(callback.status==Callback.SUCCESS){
					Toast.makeText(ModifyPwdActivity.this, "密码修改成功", Toast.LENGTH_SHORT).show();
					// pwd2String is equal to newPwdString here, because they were compared before
					// the request was sent.
					UserInfo.savePwd(pwd2String, ModifyPwdActivity.this);
					UserInfo.changeLoginState(true, ModifyPwdActivity.this);
					startActivity(new Intent(ModifyPwdActivity.this, LauchActivty.class));
					finish();
				}else{
					// On a non-success status the screen stays open with the fields kept, so the
					// user can correct them and retry.
					Utils.noticeErrorCode(ModifyPwdActivity.this, callback.errorCode);
				}
			}
		});
	}
}
