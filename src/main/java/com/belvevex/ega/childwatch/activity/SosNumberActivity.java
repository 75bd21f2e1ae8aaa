/*
 * Lists the SOS numbers of one device, fetched from the server for dId, and opens
 * AddSosNumberActivity to add or edit a number. A successful editor result and a removal reported
 * by the adapter both call requestSosNumbers, so the list is reloaded from the server and not
 * changed locally. Tapping a bound number (type 0) opens no editor, and adding is refused once the
 * adapter reports its limit.
 */
package com.belvevex.ega.childwatch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.belvevex.ega.R;
import com.belvevex.ega.childwatch.adapter.ItemRemovableAdapter;
import com.belvevex.ega.childwatch.adapter.SosNumberAdapter;
import com.belvevex.ega.childwatch.dialog.LoadingDialog;
import com.belvevex.ega.childwatch.net.HttpResponseHander;
import com.belvevex.ega.childwatch.utils.ServerApi;
import com.belvevex.ega.childwatch.utils.Utils;
import com.belvevex.ega.childwatch.vo.SosNnumberInfo;
import com.belvevex.ega.childwatch.vo.SosNumberBody;

import org.apache.http.Header;

public class SosNumberActivity extends PhotoPickerActivity implements View.OnClickListener {
	public static final String DID = "did";
	/**
	 * The same request code is used for add and edit, so onActivityResult reloads the list after
	 * either one.
	 */
	public static final int REQUEST_ADD_SOS_NUMBER = 10001;
	private View backBtn, addSosNum;
	private ListView mListView;
	/**
	 * This is -1 when neither the bundle nor the intent carries it, and it is passed on unchanged
	 * to the server and the editor.
	 */
	private int dId;
	private SosNumberAdapter adapter;
	private LoadingDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarTint(R.color.login_title_color);
		setContentView(R.layout.activity_sos_number);
		if(savedInstanceState != null){
			dId = savedInstanceState.getInt(DID);
		}
		else{
			dId = getIntent().getIntExtra(DID, -1);
		}
		dialog = new LoadingDialog(this);
		mListView = (ListView) findViewById(R.id.sos_num_list);
		backBtn = findViewById(R.id.back_btn);
		addSosNum = findViewById(R.id.add_sos_num);
		adapter = new SosNumberAdapter(this);
		// The listener field is set at declaration, which runs before onCreate, so it is non-null
		// here.
		adapter.setItemRemoveListener(listener);
		backBtn.setOnClickListener(this);
		addSosNum.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Items come from the adapter; a null item is ignored.
				SosNnumberInfo info = (SosNnumberInfo) parent.getItemAtPosition(position);
				if(info != null){
					if(info.type == 0){ //绑定 用户的号码不能修改
						Toast.makeText(SosNumberActivity.this, "绑定号码不能修改", Toast.LENGTH_SHORT).show();
					}else{
						Intent intent = new Intent(SosNumberActivity.this, AddSosNumberActivity.class);
						intent.putExtra(DID, dId);
						intent.putExtra(AddSosNumberActivity.MODE, AddSosNumberActivity.MODE_EDIT); //修改 紧急号码
						intent.putExtra(AddSosNumberActivity.INFO, info);
						startActivityForResult(intent, REQUEST_ADD_SOS_NUMBER);
					}
				}
			}
		});
		requestSosNumbers();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(DID, dId);
	}
	private void requestSosNumbers(){
		// Both the failure and success callbacks dismiss the dialog.
		dialog.show();
		ServerApi.querySosNumbers(dId, new HttpResponseHander(this){
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				dialog.dismiss();
			}
			@Override
			public void onSuccess(String response) {
				dialog.dismiss();
				SosNumberBody body = SosNumberBody.parseBody(response);
				if(body.status == com.belvevex.ega.childwatch.vo.Callback.SUCCESS){
					// The adapter is attached only after the first successful reply; later reloads
					// replace its data through setDate. On an error status, the list keeps
					// whatever it showed before.
					mListView.setAdapter(adapter);
					adapter.setDate(body.bodys.sosList);
				}else{
					Utils.noticeErrorCode(SosNumberActivity.this, body.errorCode);
				}
			}
		});
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled editor leaves the list as it is, with no reload.
		if(requestCode == REQUEST_ADD_SOS_NUMBER && resultCode == RESULT_OK){
			requestSosNumbers(); //再次更新
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.add_sos_num:
			// The adapter decides the limit, and the check runs before the editor is started.
			if(adapter.isArriveLimit()){
				Toast.makeText(this, "最多可以添加11个未绑定号码", Toast.LENGTH_SHORT).show();
				return;
			}	
			Intent intent = new Intent(SosNumberActivity.this, AddSosNumberActivity.class);
			intent.putExtra(DID, dId);
			intent.putExtra(AddSosNumberActivity.MODE, AddSosNumberActivity.MODE_ADD); //添加紧急号码
			startActivityForResult(intent, REQUEST_ADD_SOS_NUMBER);
		default:
			break;
		}
	}
	@Override
	protected void onPickPhotoResult(String path) {

	}
	/**
	 * The adapter calls this after a number has been removed, and the list is then fetched again.
	 */
	private ItemRemovableAdapter.OnItemRemoveListener listener = new ItemRemovableAdapter.OnItemRemoveListener() {
		@Override
		public void onRemoveSuccess() {
			requestSosNumbers(); //删除号码后重新获取号码列表
		}
	};
}
