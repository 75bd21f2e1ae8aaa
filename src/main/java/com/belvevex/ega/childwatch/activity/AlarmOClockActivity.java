/*
 * Loads a device's alarms from the server into a list, and opens AlarmSettingActivity either to
 * add an alarm or to edit one the user taps. Both screens are started for a result, and a
 * RESULT_OK from either one reloads the list. The device id is kept across recreation. The ring
 * name that comes back with the list is passed to the editor.
 */
package com.belvevex.ega.childwatch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.belvevex.ega.R;
import com.belvevex.ega.childwatch.adapter.AlarmAdapter;
import com.belvevex.ega.childwatch.dialog.LoadingDialog;
import com.belvevex.ega.childwatch.net.HttpResponseHander;
import com.belvevex.ega.childwatch.utils.ServerApi;
import com.belvevex.ega.childwatch.utils.Utils;
import com.belvevex.ega.childwatch.vo.AlarmBody;
import com.belvevex.ega.childwatch.vo.AlarmInfo;
import com.belvevex.ega.childwatch.vo.Callback;

import org.apache.http.Header;

public class AlarmOClockActivity extends RootActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener
{
	public static final String TAG = "AlarmOClockActivity";

	/**
	 * Separate request codes for add and edit. Both lead to the same reload in onActivityResult.
	 */
	public static final int REQUEST_ADD_ALARM = 10001;

	public static final int REQUEST_EDIT_ALARM = 10002;

	public static final String DID = "did";

	private int dId;

	private View backBtn;

	private View addAlarm;

	private AlarmAdapter adapter;

	private ListView alarmList;

	private LoadingDialog dialog;

	/**
	 * Ring name from the last successful query; it stays null until a load succeeds.
	 */
	private String rName;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_oclock);
		setStatusBarTint(R.color.login_title_color);
		if (savedInstanceState != null)
		{
			dId = savedInstanceState.getInt(DID);
		} else
		{
			dId = getIntent().getIntExtra(DID, -1);
		}

		backBtn = findViewById(R.id.back_btn);
		addAlarm = findViewById(R.id.add_alarm_time);
		alarmList = (ListView) findViewById(R.id.alarm_list);
		adapter = new AlarmAdapter(this);
		dialog = new LoadingDialog(this);
		alarmList.setAdapter(adapter);

		backBtn.setOnClickListener(this);
		addAlarm.setOnClickListener(this);
		alarmList.setOnItemClickListener(this);
		requestAlarms();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putInt(DID, dId);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.back_btn:
			finish();
			break;
		case R.id.add_alarm_time:
			// Caps the list at four alarms. With 4 entries already in the adapter, a tap shows a
			// toast and opens nothing.
			if (adapter != null && adapter.getCount() >= 4)
			{
				Toast.makeText(this, "最多添加四个闹钟", Toast.LENGTH_SHORT).show();
			} else
			{
				Intent intent = new Intent(this, AlarmSettingActivity.class);
				intent.putExtra(AlarmSettingActivity.DID, dId);
				intent.putExtra(AlarmSettingActivity.MODE,
						AlarmSettingActivity.MODE_ADD);
				startActivityForResult(intent, REQUEST_ADD_ALARM);
			}
			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result reloads, so backing out of the editor leaves the list as it is.
		if (resultCode == RESULT_OK)
		{
			if (requestCode == REQUEST_ADD_ALARM
					|| REQUEST_EDIT_ALARM == requestCode)
			{
				requestAlarms();
			}

		}
	}

	/**
	 * Shows the loading dialog, queries the device's alarms and, on success, replaces the adapter
	 * data and rName. A success with no body leaves the list unchanged.
	 */
	private void requestAlarms()
	{
		dialog.show();
		ServerApi.queryAlarmTimes(dId, new HttpResponseHander(this)
		{
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error)
			{
				super.onFailure(statusCode, headers, responseBody, error);
				dialog.dismiss();
			}

			@Override
			public void onSuccess(String content)
			{
				dialog.dismiss();

				AlarmBody body = AlarmBody.parseBody(content);

				if (body.status == Callback.SUCCESS)
				{
					if (body.bodys != null)
					{
						adapter.setData(body.bodys.result);
						rName = body.bodys.rName;
					}
				} else
				{
					Utils.noticeErrorCode(AlarmOClockActivity.this, body.errorCode);
				}
			}
		});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		// The edit intent carries the alarm's own id and full info, not the device id, because an
		// edit is keyed by the alarm.
		AlarmInfo alarmInfo = (AlarmInfo) parent.getItemAtPosition(position);

		Intent intent = new Intent(this, AlarmSettingActivity.class);
		intent.putExtra(AlarmSettingActivity.ID, alarmInfo.id);
		intent.putExtra(AlarmSettingActivity.ALARM_INFO, alarmInfo);
		intent.putExtra(AlarmSettingActivity.MODE,
				AlarmSettingActivity.MODE_EDIT);
		intent.putExtra(AlarmSettingActivity.ALARM_RING_NAME, rName);
		startActivityForResult(intent, REQUEST_EDIT_ALARM);
	}
}
