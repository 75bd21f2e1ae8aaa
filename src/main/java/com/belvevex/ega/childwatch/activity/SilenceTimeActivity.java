/*
 * Lists a device's silence periods and opens EditSilenceTimeActivity to add a new one or edit an
 * existing one. querySilenceTime is the single refresh point. It runs at creation, when the
 * adapter reports an update, and when the editor returns RESULT_OK for either request code. New
 * entries are refused at four, counted from the rows the adapter currently holds.
 */
package com.belvevex.ega.childwatch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.belvevex.ega.R;
import com.belvevex.ega.childwatch.adapter.SilenceTimeAdapter;
import com.belvevex.ega.childwatch.dialog.LoadingDialog;
import com.belvevex.ega.childwatch.net.HttpResponseHander;
import com.belvevex.ega.childwatch.utils.GDebug;
import com.belvevex.ega.childwatch.utils.ServerApi;
import com.belvevex.ega.childwatch.vo.SilenceTimeBody;
import com.belvevex.ega.childwatch.vo.SilenceTimeInfo;

import org.apache.http.Header;

/**
 * @Description 设置静音时段列表
 */
public class SilenceTimeActivity extends RootActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Key for the device id in the launching intent, in the saved state, and in the extra passed
	 * to the editor.
	 */
	public static final String DID = "did";
	public static final String TAG = "SilenceTimeActivity";
	private View backBtn;
	private View addSilenceTime;
	private ListView listView;
	/**
	 * The two request codes tell add and edit apart, but onActivityResult refreshes the list the
	 * same way for both.
	 */
	public static final int REQUEST_ADD_SILENCE_TIME = 10001;
	public static final int REQUEST_EDIT_SILENCE_TIME = 10002;
	/**
	 * Device id; -1 when the launching intent has no DID extra.
	 */
	private int dId;
	private LoadingDialog dialog;
	private SilenceTimeAdapter adapter;
	/**
	 * Called by the adapter after it changes an entry; the list is reloaded from the server.
	 */
	private SilenceTimeAdapter.UpdateListener mUpdateListener = new SilenceTimeAdapter.UpdateListener() {
		
		@Override
		public void onUpdate() {
			querySilenceTime();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarTint(R.color.login_title_color);
		setContentView(R.layout.activity_silence_time);
		if (savedInstanceState != null) {
			dId = savedInstanceState.getInt(DID);
		} else {
			dId = getIntent().getIntExtra(DID, -1);
		}
		listView = (ListView) findViewById(R.id.silence_time_list);
		adapter = new SilenceTimeAdapter(this,listView);
		listView.setAdapter(adapter);
		backBtn = findViewById(R.id.back_btn);
		addSilenceTime = findViewById(R.id.add_silence_time);
		adapter.setListener(mUpdateListener);
		addSilenceTime.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		dialog = new LoadingDialog(this);
		listView.setOnItemClickListener(this);
		querySilenceTime();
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
		case R.id.add_silence_time:
			// The limit counts rows already loaded: with 4 rows the tap only shows a toast, and
			// with 3 rows the editor opens.
			if (adapter != null && adapter.getCount() >= 4) {
				Toast.makeText(this, "最多添加四个静音时段", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(this, EditSilenceTimeActivity.class);
			intent.putExtra(DID, dId);
			// mode 1: add a new silence period
			intent.putExtra(EditSilenceTimeActivity.MODE, EditSilenceTimeActivity.MODE_ADD);
			startActivityForResult(intent, REQUEST_ADD_SILENCE_TIME);

			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result or an unknown request code leaves the list unchanged.
		if (resultCode == RESULT_OK) {
			if (REQUEST_ADD_SILENCE_TIME == requestCode
					|| REQUEST_EDIT_SILENCE_TIME == requestCode)
				querySilenceTime();
		}
	}

	private void querySilenceTime() {
		dialog.show();
		ServerApi.querySilenceTime(dId, new HttpResponseHander(this) {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				dialog.dismiss();
			}

			@Override
			public void onSuccess(String response) {
				dialog.dismiss();
				SilenceTimeBody body = SilenceTimeBody.parseBody(response);
				// On any other status the list keeps its previous rows and no message is shown.
				if (body.status == com.belvevex.ega.childwatch.vo.Callback.SUCCESS) {
					adapter.setData(body.bodys.result);
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter's items are read as SilenceTimeInfo; the editor receives both the record's
		// id and the whole record.
		SilenceTimeInfo info = (SilenceTimeInfo) parent.getItemAtPosition(position);
		Intent intent = new Intent(this,EditSilenceTimeActivity.class);
		// mode 2: edit an existing silence period
		intent.putExtra(EditSilenceTimeActivity.MODE, EditSilenceTimeActivity.MODE_EDIT);
		intent.putExtra(EditSilenceTimeActivity.ID, info.id);
		intent.putExtra(EditSilenceTimeActivity.SILENCE_TIME_INFO, info);
		startActivityForResult(intent, REQUEST_EDIT_SILENCE_TIME);
		GDebug.e(TAG, "onItemClick");
	}
}
