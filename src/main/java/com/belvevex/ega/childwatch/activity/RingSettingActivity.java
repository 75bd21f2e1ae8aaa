/*
 * Shows the ring catalogue together with a device's current incoming-call and event rings. Loading
 * is a chain of two requests. requestRings fetches the phone and event ring lists and keeps them
 * in fields. requestDeviceRings then fetches the device's current choices and hands all four lists
 * to the adapter in one call. One loading dialog spans the whole chain. Edits made through the
 * adapter report back via mEditListener, which restarts the chain.
 */
package com.belvevex.ega.childwatch.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.belvevex.ega.R;
import com.belvevex.ega.childwatch.adapter.RingAdapter;
import com.belvevex.ega.childwatch.dialog.LoadingDialog;
import com.belvevex.ega.childwatch.net.HttpResponseHander;
import com.belvevex.ega.childwatch.utils.ServerApi;
import com.belvevex.ega.childwatch.utils.Utils;
import com.belvevex.ega.childwatch.vo.DeviceRingBody;
import com.belvevex.ega.childwatch.vo.RingInfo;
import com.belvevex.ega.childwatch.vo.RingsInfosBody;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * @Description 电话手表-设置设备来电铃声列表
 */
public class RingSettingActivity extends RootActivity implements View.OnClickListener {

	/**
	 * Key for the device id in the launching intent and in the saved instance state.
	 */
	public static final String DID = "did";
	private View backBtn;
	private ListView ringList;
	private RingAdapter adapter;
	private int dId;
	private LoadingDialog dialog;
	/**
	 * The phoneRing and eventRing catalogue lists are kept between the two requests and assigned
	 * only when the first reply succeeds.
	 */
	private ArrayList<RingInfo> phoneRing;
	private ArrayList<RingInfo> eventRing;
	/**
	 * After the adapter reports a successful edit, both lists are reloaded so the screen shows the
	 * server's current state.
	 */
	private RingAdapter.OnEditListener mEditListener = new RingAdapter.OnEditListener() {
		@Override
		public void onEditSuccess() {
			requestRings();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarTint(R.color.login_title_color);
		setContentView(R.layout.activity_ring_setting);
		if (savedInstanceState != null) {
			dId = savedInstanceState.getInt(DID);
		} else {
			dId = getIntent().getIntExtra(DID, -1);
		}
		backBtn = findViewById(R.id.back_btn);
		ringList = (ListView) findViewById(R.id.ring_list);
		dialog = new LoadingDialog(this);
		backBtn.setOnClickListener(this);
		// The adapter is given dId, so it must be built after dId has been read.
		adapter = new RingAdapter(RingSettingActivity.this, dId);
		ringList.setAdapter(adapter);
		adapter.setOnEditListener(mEditListener);
		requestRings();
	}

	/**
	 * The success path does not dismiss the dialog here, because it stays up until
	 * requestDeviceRings gets its reply.
	 */
	private void requestRings() {
		dialog.show();
		ServerApi.queryRings(new HttpResponseHander(this) {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				dialog.dismiss();
			}

			@Override
			public void onSuccess(String response) {
				RingsInfosBody bodys = RingsInfosBody.parseBody(response);
				if(bodys.status == com.belvevex.ega.childwatch.vo.Callback.SUCCESS){
					phoneRing = bodys.bodys.pringList;
					eventRing = bodys.bodys.eringList;
					// The second request starts only after the first one succeeds, so phoneRing
					// and eventRing are set by the time setData uses them.
					requestDeviceRings();
				}else{
					// The chain ends here on an error status, so the dialog opened at its start is
					// closed here.
					dialog.dismiss();
					Utils.noticeErrorCode(RingSettingActivity.this, bodys.errorCode);
				}
			}
		});
	}
	
	private void requestDeviceRings() {
		ServerApi.queryDeviceCallInRings(dId, new HttpResponseHander(this) {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				dialog.dismiss();
			}

			@Override
			public void onSuccess(String response) {
				// This ends the dialog opened in requestRings, whatever status the reply carries.
				dialog.dismiss();
				DeviceRingBody bodys = DeviceRingBody.parseBody(response);
				if(bodys.status == com.belvevex.ega.childwatch.vo.Callback.SUCCESS){
					adapter.setData(phoneRing,eventRing
							,bodys.bodys.phoneRing,bodys.bodys.eventRing);
				}else{
					Utils.noticeErrorCode(RingSettingActivity.this, bodys.errorCode);
				}
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(DID, dId);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		}
	}

}
