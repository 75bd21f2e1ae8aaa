/*
 * Sends free-text feedback for the logged-in user. uId is read from stored preferences when the
 * screen is created, and tapping commit posts the editor text with it behind a loading dialog.
 * Success shows a toast and closes the screen. A server error code or a network failure leaves the
 * screen open with the text still in place for another try.
 */
package com.belvevex.ega.childwatch.activity;

import android.os.Bundle;
import android.os.Handler;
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

public class UserFeedBackActivity extends RootActivity implements View.OnClickListener {
	private View backBtn,commit;
	private EditText editor;
	private LoadingDialog dialog;
	private int uId;
	private Handler mHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarTint(R.color.login_title_color);
		setContentView(R.layout.activity_user_feed_back);
		editor = (EditText) findViewById(R.id.editor);
		commit = findViewById(R.id.commit);
		backBtn = findViewById(R.id.back_btn);
		dialog = new LoadingDialog(this);
		commit.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		mHandler = new Handler();
		// The user id is read once here, so the value at screen creation is the one used by every
		// submit.
		uId = UserInfo.getUserInfoFromPreference(this).uId;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.commit:
			// Only empty input is rejected; text made of spaces still passes and is sent.
			if(TextUtils.isEmpty(editor.getText().toString()) || "".equals(editor.getText().toString())){
				Toast.makeText(UserFeedBackActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
				break;
			}
			dialog.show();
			// The editor text is read again at send time, so the submitted text is what the field
			// holds when commit is tapped.
			ServerApi.userFeedback(uId, editor.getText().toString(), new HttpResponseHander(this){
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);
					dialog.dismiss();
				}
				
				@Override
				public void onSuccess(String response) {
					dialog.dismiss();
					com.belvevex.ega.childwatch.vo.Callback callback = com.belvevex.ega.childwatch.vo.Callback.parse(response);
					// On an error status, Utils.noticeErrorCode reports the server's code and the
					// screen stays open.
					if(callback.status == com.belvevex.ega.childwatch.vo.Callback.SUCCESS){
						Toast.makeText(UserFeedBackActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
						UserFeedBackActivity.this.finish();
					}else{
						Utils.noticeErrorCode(UserFeedBackActivity.this, callback.errorCode);
					}
				}
			});
			break;
		default:
			break;
		}
	}
}
