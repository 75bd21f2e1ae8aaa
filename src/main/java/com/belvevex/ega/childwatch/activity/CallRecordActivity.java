/*
 * Shows the call records of one device. The device id comes from the saved state or the DID intent
 * extra and is written back in onSaveInstanceState. Records are fetched once on creation behind a
 * loading dialog, and on success the result list goes to the adapter's setDate.
 */
package com.belvevex.ega.childwatch.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.belvevex.ega.R;
import com.belvevex.ega.childwatch.adapter.CallRecordAdapter;
import com.belvevex.ega.childwatch.dialog.LoadingDialog;
import com.belvevex.ega.childwatch.net.HttpResponseHander;
import com.belvevex.ega.childwatch.utils.ServerApi;
import com.belvevex.ega.childwatch.utils.Utils;
import com.belvevex.ega.childwatch.vo.CallInfoBodys;
import com.belvevex.ega.childwatch.vo.Callback;

import org.apache.http.Header;

public class CallRecordActivity extends RootActivity implements View.OnClickListener  {
	public static final String TAG = "CallRecordActivity";
	
	/**
	 * The extra key shares its value with the key BabySettingActivity uses for
	 * RingSettingActivity.
	 */
	public static final String DID = "did";
	private int did;
	
	private ListView listView;
	private CallRecordAdapter mAdapter;
	private LoadingDialog mDialog;
	private View backBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setStatusBarTint(R.color.login_title_color);
		
		setContentView(R.layout.activity_call_record);
		if (savedInstanceState != null) {
			did = savedInstanceState.getInt(DID);
		} else {
			// Falls back to -1 when the extra is missing, and that value is still sent to the
			// server.
			did = getIntent().getIntExtra(DID, -1);
		}
		
		mDialog = new LoadingDialog(this);
		mAdapter = new CallRecordAdapter(this);
		listView = (ListView) findViewById(R.id.cal_list);
		backBtn = findViewById(R.id.back_btn);
		listView.setAdapter(mAdapter);
		backBtn.setOnClickListener(this);
		
		requestCallRecords();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Saving did lets a recreated activity query the same device without its original intent.
		outState.putInt(DID, did);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;

		default:
			break;
		}
	}
	
	private void requestCallRecords() {
		mDialog.show();
		// The dialog is dismissed in both onFailure and onSuccess, so it closes on any outcome.
		ServerApi.queryCallRecord(did, new HttpResponseHander(this) {
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				mDialog.dismiss();
			}
			
			@Override
			public void onSuccess(String response) {
				mDialog.dismiss();
				CallInfoBodys body = CallInfoBodys.parseBody(response);
				// Any other status shows the error code and leaves the list empty or unchanged.
				if (body.status == Callback.SUCCESS) {
					mAdapter.setDate(body.bodys.result);
				} else {
					Utils.noticeErrorCode(CallRecordActivity.this, body.errorCode);
				}
			}
		});
	}
}
