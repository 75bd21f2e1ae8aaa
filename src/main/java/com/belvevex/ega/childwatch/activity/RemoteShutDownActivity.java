/*
 * Shows a device's remote power switch list and lets the user send a shutdown command to that
 * device. The device id comes from the launching intent or from saved state. The list is fetched
 * from the server once at creation and handed to the adapter. Tapping any row opens a confirmation
 * dialog whose confirm action sends the command. Each server reply is parsed into a response
 * object whose status decides between updating the screen and showing the server's error code.
 */
package com.belvevex.ega.childwatch.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.belvevex.ega.R;
import com.belvevex.ega.childwatch.adapter.RemoteSwitchAdapter;
import com.belvevex.ega.childwatch.dialog.ConfirmDialog;
import com.belvevex.ega.childwatch.dialog.LoadingDialog;
import com.belvevex.ega.childwatch.net.HttpResponseHander;
import com.belvevex.ega.childwatch.utils.ServerApi;
import com.belvevex.ega.childwatch.utils.Utils;
import com.belvevex.ega.childwatch.vo.RemoteSwitchBody;

import org.apache.http.Header;

/**
 * @Description 电话手表-设置远程开关机列表
 */
public class RemoteShutDownActivity extends RootActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Key for the device id, used both in the launching intent and in the saved instance state.
	 */
	public static final String DID = "did";
	private RemoteSwitchAdapter mAdapter;
	private ConfirmDialog mDialog;
	private ListView switchers;
	private LoadingDialog dialog;
	/**
	 * Device id sent with every request; it is -1 when the launching intent carries no DID extra.
	 */
	private int dId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remote_shut_down);
		setStatusBarTint(R.color.login_title_color);
		// After recreation the saved id wins over the intent; Bundle.getInt yields 0 if the key is
		// absent.
		if (savedInstanceState != null) {
			dId = savedInstanceState.getInt(DID);
		} else {
			dId = getIntent().getIntExtra(DID, -1);
		}
		// init must run before the request, because the request's callbacks use dialog and
		// mAdapter.
		init();
		requestRemoteSwitcher();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(DID, dId);
	}

	/**
	 * Needs setContentView to have run already, or findViewById returns null for the list and the
	 * back button.
	 */
	private void init() {
		mAdapter = new RemoteSwitchAdapter(this);
		switchers = (ListView) findViewById(R.id.switcher_list);
		mDialog = new ConfirmDialog(this);
		dialog = new LoadingDialog(this);
		switchers.setAdapter(mAdapter);
		switchers.setOnItemClickListener(this);
		findViewById(R.id.back_btn).setOnClickListener(this);
	}

	/**
	 * The loading dialog is dismissed on both failure and success, so no reply path leaves it on
	 * screen.
	 */
	private void requestRemoteSwitcher() {
		dialog.show();
		ServerApi.queryRemoteSwitch(dId, new HttpResponseHander(this) {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				dialog.dismiss();
			}

			@Override
			public void onSuccess(String response) {
				dialog.dismiss();
				RemoteSwitchBody body = RemoteSwitchBody.parseBody(response);
				// Only a SUCCESS status replaces the adapter data; any other status keeps the
				// current rows and shows the error code instead.
				if (body.status == com.belvevex.ega.childwatch.vo.Callback.SUCCESS) {
					mAdapter.setData(body.bodys);
				} else {
					Utils.noticeErrorCode(RemoteShutDownActivity.this,
							body.errorCode);
				}
			}
		});
	}

	/**
	 * The same confirmation and command follow whichever row is tapped, because position and id
	 * are not read.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, final View view,
			int position, long id) {
		mDialog.show();
		mDialog.setContent("确定要关闭设备吗？");
		// A new listener is set on every tap and replaces the previous one; cancel leaves
		// everything unchanged.
		mDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
			@Override
			public void confirm() {
				requestShutDow();
			}

			@Override
			public void cancel() {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		}
	}

	/**
	 * Sends the shutdown command for dId with 2 as the second argument; no loading dialog is
	 * shown, and success is reported only by a toast.
	 */
	private void requestShutDow() {
		ServerApi.sendShutDownCmd(dId, 2, new HttpResponseHander(this) {
			@Override
			public void onSuccess(String response) {
				com.belvevex.ega.childwatch.vo.Callback bodys = com.belvevex.ega.childwatch.vo.Callback.parse(response);
				if (bodys.status == com.belvevex.ega.childwatch.vo.Callback.SUCCESS) {
					Toast.makeText(RemoteShutDownActivity.this, "指令发送成功",
							Toast.LENGTH_SHORT).show();
				} else {
					Utils.noticeErrorCode(RemoteShutDownActivity.this,
							bodys.errorCode);
				}
			}
		});
	}

	/**
	 * Adds or edits a switch of the given type, then on success calls requestRemoteSwitcher so the
	 * list is reloaded from the server.
	 */
	private void requestEdit(final int type) {

		ServerApi.addOrEditRemoteSwitch(dId, type, new HttpResponseHander(this) {
			@Override
			public void onSuccess(String response) {
				com.belvevex.ega.childwatch.vo.Callback bodys = com.belvevex.ega.childwatch.vo.Callback.parse(response);
				if (bodys.status == com.belvevex.ega.childwatch.vo.Callback.SUCCESS) {
					requestRemoteSwitcher();
				} else {
					Utils.noticeErrorCode(RemoteShutDownActivity.this,
							bodys.errorCode);
				}
			}
		});
	}
}
