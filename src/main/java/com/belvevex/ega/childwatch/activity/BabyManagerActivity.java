/*
 * Shows the signed-in user's bound devices and routes to adding one or opening one's settings. The
 * user id read from preferences in onCreate drives requestDeviceList, which fetches the list
 * through ServerApi and hands the result to BabyListAdapter. The same fetch runs on creation, on
 * every resume, after the adapter reports a successful removal, and when the add flow returns
 * RESULT_OK. Tapping a row passes that row's DeviceListItemInfo to BabySettingActivity.
 */
package com.belvevex.ega.childwatch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belvevex.ega.R;
import com.belvevex.ega.childwatch.adapter.BabyListAdapter;
import com.belvevex.ega.childwatch.adapter.ItemRemovableAdapter;
import com.belvevex.ega.childwatch.net.HttpResponseHander;
import com.belvevex.ega.childwatch.utils.ServerApi;
import com.belvevex.ega.childwatch.utils.Utils;
import com.belvevex.ega.childwatch.vo.Callback;
import com.belvevex.ega.childwatch.vo.DeviceListBody;
import com.belvevex.ega.childwatch.vo.DeviceListItemInfo;
import com.belvevex.ega.childwatch.vo.UserInfo;

public class BabyManagerActivity extends RootActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	public static final String TAG = "BabyManagerActivity";
	
	/**
	 * Request code for the add-device flow; onActivityResult reloads the list only when the result
	 * carries this code.
	 */
	public static final int REQUEST_ADD_DEVICE = 1001;
	private View backBtn;
	private View addBtn;
	private ListView babyList;
	
	private BabyListAdapter mAdapter;
	/**
	 * Read once in onCreate; every later fetch reuses this id, so a user change while the screen
	 * is alive is not picked up.
	 */
	private int uId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setStatusBarTint(R.color.login_title_color);
		
		setContentView(R.layout.activity_baby_manager);
		
		uId = UserInfo.getUserInfoFromPreference(this).uId;
		backBtn = findViewById(R.id.back_btn);
		addBtn = findViewById(R.id.add_baby);
		babyList = (ListView) findViewById(R.id.baby_list);
		
		mAdapter = new BabyListAdapter(this, babyList);
		babyList.setAdapter(mAdapter);
		
		backBtn.setOnClickListener(this);
		addBtn.setOnClickListener(this);
		babyList.setOnItemClickListener(this);
		
		// Registered before the first fetch so that any removal done through the adapter triggers
		// a reload from the server.
		mAdapter.setItemRemoveListener(itemRemoveListener);
		
		requestDeviceList();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs after returning from BabySettingActivity or any other screen, so changes made there
		// appear in the list.
		requestDeviceList();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
			
		case R.id.add_baby:
			// Started for a result so that onActivityResult can match REQUEST_ADD_DEVICE and
			// refresh.
			startActivityForResult(new Intent(this, BindWayChooseActivity.class), REQUEST_ADD_DEVICE);
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The cast relies on the adapter holding DeviceListItemInfo items; the object goes into
		// the intent as a serializable extra.
		DeviceListItemInfo info = (DeviceListItemInfo) parent.getItemAtPosition(position);
		Intent intent = new Intent(this, BabySettingActivity.class);
		intent.putExtra(BabySettingActivity.DEVICE_INFO, info);
		startActivity(intent);
	}
	
	private ItemRemovableAdapter.OnItemRemoveListener itemRemoveListener = new ItemRemovableAdapter.OnItemRemoveListener() {
		
		@Override
		public void onRemoveSuccess() {
			requestDeviceList();
		}
	};
	
	/**
	 * 获取移动终端列表
	 */
	private void requestDeviceList() {
		// Only onSuccess is overridden, so network failures are left to HttpResponseHander's own
		// handling.
		ServerApi.getBabyList(uId, new HttpResponseHander(this) {

			@Override
			public void onSuccess(String response) {
				DeviceListBody body = DeviceListBody.parseBody(response);
				// Any status other than success shows the error code and leaves the adapter's
				// current rows untouched.
				if (body.status == Callback.SUCCESS) {
					mAdapter.setDatas(body.bodys.result);
				} else {
					Utils.noticeErrorCode(BabyManagerActivity.this, body.errorCode);
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Both checks are required, so a cancelled add flow does not trigger a reload.
		if (resultCode == RESULT_OK && REQUEST_ADD_DEVICE == requestCode) {
			requestDeviceList();
		}
	}
	
}
