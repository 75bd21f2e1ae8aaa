/*
 * Provides the form for creating or changing one alarm: hour and minute on two cyclic wheels, the
 * repeat days through a week dialog, and the reminder text through an edit dialog. Turning a wheel
 * writes "HH:mm" into alarmTime, and that text is the time that gets sent. Commit sends an add
 * keyed by the device id or an edit keyed by the alarm id, depending on mode. On success it
 * returns RESULT_OK and finishes. The ids, mode, ring name and alarm info survive recreation in
 * the saved-state bundle.
 */
package com.belvevex.ega.childwatch.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belvevex.ega.R;
import com.belvevex.ega.childwatch.dialog.AlarmWeekSelectDialog;
import com.belvevex.ega.childwatch.dialog.DialogEditContent;
import com.belvevex.ega.childwatch.dialog.LoadingDialog;
import com.belvevex.ega.childwatch.net.HttpResponseHander;
import com.belvevex.ega.childwatch.utils.GDebug;
import com.belvevex.ega.childwatch.utils.ServerApi;
import com.belvevex.ega.childwatch.utils.Utils;
import com.belvevex.ega.childwatch.vo.AlarmInfo;
import com.belvevex.ega.childwatch.vo.Callback;
import com.belvevex.ega.childwatch.wheel.NumericWheelAdapter;
import com.belvevex.ega.childwatch.wheel.OnWheelChangedListener;
import com.belvevex.ega.childwatch.wheel.WheelView;

import java.util.Calendar;

import org.apache.http.Header;

public class AlarmSettingActivity extends RootActivity implements
		View.OnClickListener
{
	public static final String TAG = "AlarmSettingActivity";

	public static final String DID = "did";

	public static final String ID = "id";

	public static final String MODE = "mode";

	public static final String ALARM_INFO = "silence_time_info";

	public static final String ALARM_RING_NAME = "alarm_ring_name";

	public static final int MODE_ADD = 1;

	public static final int MODE_EDIT = 2;

	private View backBtn;

	private View commit;

	private TextView alarmTime;

	private TextView alarmMessage;

	private TextView alarmDay;

	private TextView alarmRing;

	private WheelView hourView;

	private WheelView minuteView;

	private NumericWheelAdapter hourAdapter;

	private NumericWheelAdapter minuteAdapter;

	private DialogEditContent mContent;

	private AlarmWeekSelectDialog weekRepeateDialog;

	/**
	 * Alarm id used by the edit request; it is -1 when not supplied.
	 */
	private int id;

	/**
	 * Device id used by the add request; it is -1 when not supplied.
	 */
	private int dId;

	private int mode;

	/**
	 * Ring name, shown only in edit mode.
	 */
	private String ringName;

	private AlarmInfo alarmInfo;

	private LoadingDialog dialog;

	/**
	 * 小时改变的监听器
	 */
	private OnWheelChangedListener onHourChangedListener = new OnWheelChangedListener()
	{
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue)
		{
			// Reads the minute wheel's current item so the text pairs the new hour with the
			// unchanged minute. The "%02d" format pads values, so hour 7 with minute 5 gives
			// "07:05".
			String hour = hourAdapter.getItem(newValue);
			String minute = minuteAdapter.getItem(minuteView.getCurrentItem());

			updateContent(hour, minute);
		}
	};

	/**
	 * 分改变的监听器
	 */
	private OnWheelChangedListener onMinuteChangedListener = new OnWheelChangedListener()
	{
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue)
		{
			// Mirror of the hour listener: pairs the new minute with the hour wheel's current
			// item.
			String hour = hourAdapter.getItem(hourView.getCurrentItem());
			String minute = minuteAdapter.getItem(newValue);

			updateContent(hour, minute);
		}
	};

	private DialogEditContent.OnSaveListener mListener = new DialogEditContent.OnSaveListener()
	{
		@Override
		public void onSave(String value, int type)
		{
			// Shows the saved reminder text; the type argument is not used.
			alarmMessage.setText(value);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setStatusBarTint(R.color.login_title_color);
		setContentView(R.layout.activity_alarm_setting);
		// On recreation the saved bundle replaces the intent extras; otherwise missing int extras
		// default to -1.
		if (savedInstanceState != null)
		{
			id = savedInstanceState.getInt(ID);
			dId = savedInstanceState.getInt(DID);
			mode = savedInstanceState.getInt(MODE);
			ringName = savedInstanceState.getString(ALARM_RING_NAME);
			alarmInfo = (AlarmInfo) savedInstanceState
					.getSerializable(ALARM_INFO);
		} else
		{
			mode = getIntent().getIntExtra(MODE, -1);
			dId = getIntent().getIntExtra(DID, -1);
			id = getIntent().getIntExtra(ID, -1);
			ringName = getIntent().getStringExtra(ALARM_RING_NAME);
			alarmInfo = (AlarmInfo) getIntent().getSerializableExtra(ALARM_INFO);
		}
		hourView = (WheelView) findViewById(R.id.hour);
		minuteView = (WheelView) findViewById(R.id.minute);
		alarmTime = (TextView) findViewById(R.id.alarm_time);
		alarmDay = (TextView) findViewById(R.id.alarm_day);
		alarmMessage = (TextView) findViewById(R.id.alarm_message);
		alarmRing = (TextView) findViewById(R.id.alarm_ring);
		dialog = new LoadingDialog(this);

		backBtn = findViewById(R.id.back_btn);
		commit = findViewById(R.id.commit);

		// Hours run 0–23 and minutes 0–59, both zero-padded. Because each range starts at 0, a
		// wheel's item index equals its value, and cyclic wheels wrap from 23 back to 00.
		hourAdapter = new NumericWheelAdapter(0, 23, "%02d");
		hourView.setAdapter(hourAdapter);
		hourView.setCurrentItem(1);
		hourView.setVisibleItems(7);
		hourView.setCyclic(true);
		minuteAdapter = new NumericWheelAdapter(0, 59, "%02d");
		minuteView.setAdapter(minuteAdapter);
		minuteView.setCurrentItem(1);
		minuteView.setVisibleItems(7);
		minuteView.setCyclic(true);

		hourView.addChangingListener(onHourChangedListener);
		minuteView.addChangingListener(onMinuteChangedListener);
		backBtn.setOnClickListener(this);
		commit.setOnClickListener(this);
		alarmMessage.setOnClickListener(this);
		alarmDay.setOnClickListener(this);

		mContent = new DialogEditContent(this);
		mContent.setListener(mListener);

		// Edit prefill splits clockTime on ':'. For example, "07:30" selects hour item 7 and
		// minute item 30. Any exception is printed, and the remaining prefill steps are skipped.
		if (mode == MODE_EDIT && alarmInfo != null)
		{
			try
			{
				String[] arr = alarmInfo.clockTime.split(":");
				hourView.setCurrentItem(Integer.parseInt(arr[0]));
				minuteView.setCurrentItem(Integer.parseInt(arr[1]));
				alarmMessage.setText(alarmInfo.content);
				alarmRing.setText(ringName);
				alarmDay.setText(Utils.parseWeekStr(alarmInfo.repeated));
				weekRepeateDialog = new AlarmWeekSelectDialog(this,
						alarmInfo.repeated, alarmDay);
			} catch (Exception e)
			{
				e.printStackTrace();
			}

		} else
		{
			// In add mode, or in edit mode without alarm info, both wheels start at the current
			// time and the week dialog starts with no preset days.
			Calendar calendar = Calendar.getInstance();
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int minute = calendar.get(Calendar.MINUTE);
			hourView.setCurrentItem(hour);
			minuteView.setCurrentItem(minute);
			weekRepeateDialog = new AlarmWeekSelectDialog(this, null, alarmDay);
		}

	}

	private void updateContent(String hour, String minute)
	{
		alarmTime.setText(hour + ":" + minute);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putInt(DID, dId);
		outState.putInt(ID, id);
		outState.putInt(MODE, mode);
		outState.putString(ALARM_RING_NAME, ringName);
		outState.putSerializable(ALARM_INFO, alarmInfo);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.back_btn:
			finish();
			break;
		case R.id.commit:
			onCommit();
			break;
		case R.id.alarm_day:
			weekRepeateDialog.dialog();
			break;
		case R.id.alarm_message:
			mContent.show();
			mContent.setTitle("设置提醒内容");
			mContent.setEditorHit("编辑提醒内容");
			// Limits the reminder text to 15 characters in the edit dialog.
			mContent.setTextLength(15);
			break;
		}
	}

	private void onCommit()
	{
		// Any mode other than add or edit makes commit do nothing.
		if (mode == MODE_ADD)
		{
			requestAddAlarm();
		} else if (mode == MODE_EDIT)
		{
			requestEditAlarm();
		}
	}

	private void requestEditAlarm()
	{
		// Edit checks time, then repeat days, then content, and shows only the first missing
		// field's toast.
		String con = alarmMessage.getText().toString();
		String time = alarmTime.getText().toString();
		String repeat = weekRepeateDialog.getRepeatedStr();
		if (TextUtils.isEmpty(time))
		{
			Toast.makeText(this, "请选择闹钟时间", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(repeat))
		{
			Toast.makeText(this, "请设置重复周期", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(con))
		{
			Toast.makeText(this, "请输入提醒内容", Toast.LENGTH_SHORT).show();
		} else
		{
			dialog.show();
			// The edit request is keyed by the alarm id and sends the text, repeat string and
			// "HH:mm" time.
			ServerApi.editAlarmTimes(id, con, repeat, time,
					new HttpResponseHander(this)
					{
						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error)
						{
							super.onFailure(statusCode, headers, responseBody,
									error);
							dialog.dismiss();
						}

						@Override
						public void onSuccess(String content)
						{
							dialog.dismiss();
							Callback callback = Callback.parse(content);
							if (callback.status == Callback.SUCCESS)
							{
								Toast.makeText(AlarmSettingActivity.this,
										"修改成功", Toast.LENGTH_SHORT).show();
								// RESULT_OK tells the alarm list to reload.
								setResult(RESULT_OK);
								finish();
							} else
							{
								Utils.noticeErrorCode(AlarmSettingActivity.this,
										callback.errorCode);
							}
						}
					});
		}
	}

	private void requestAddAlarm()
	{
		// Add checks content first, then time, then repeat days, which is a different order from
		// edit.
		String con = alarmMessage.getText().toString();
		String time = alarmTime.getText().toString();
		String repeat = weekRepeateDialog.getRepeatedStr();
		GDebug.e(TAG, repeat);
		if (TextUtils.isEmpty(con))
		{
			Toast.makeText(this, "请输入提醒内容", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(time))
		{
			Toast.makeText(this, "请选择闹钟时间", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(repeat))
		{
			Toast.makeText(this, "请设置重复周期", Toast.LENGTH_SHORT).show();
		} else
		{
			dialog.show();
			// The add request is keyed by the device id, because the new alarm has no id yet.
			ServerApi.addAlarmTimes(dId, con, repeat, time,
					new HttpResponseHander(this)
					{
						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error)
						{
							super.onFailure(statusCode, headers, responseBody,
									error);
							dialog.dismiss();
						}

						@Override
						public void onSuccess(String content)
						{
							dialog.dismiss();
							Callback callback = Callback.parse(content);
							if (callback.status == Callback.SUCCESS)
							{
								Toast.makeText(AlarmSettingActivity.this,
										"添加成功", Toast.LENGTH_SHORT).show();
								setResult(RESULT_OK);
								finish();
							} else
							{
								Utils.noticeErrorCode(AlarmSettingActivity.this,
										callback.errorCode);
							}
						}
					});
		}
	}
}
