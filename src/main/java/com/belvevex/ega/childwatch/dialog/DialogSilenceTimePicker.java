package com.belvevex.ega.childwatch.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.belvevex.ega.R;
import com.belvevex.ega.childwatch.utils.Utils;
import com.belvevex.ega.childwatch.wheel.NumericWheelAdapter;
import com.belvevex.ega.childwatch.wheel.WheelView;

/**
 * 选择静音时段的时间(时:分)
 */
public class DialogSilenceTimePicker extends Dialog implements View.OnClickListener {

	private Context context;
	private WheelView hourView;
	private WheelView minuteView;
	private PickerListener listener;

	public DialogSilenceTimePicker(Context context) {
		super(context);
		this.context = context;
	}

	public void setListener(PickerListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_silence_time_picker);

		Utils.setDialogAttributes((Activity) context, this, 1.0f, 0.0f, Gravity.BOTTOM);

		hourView = (WheelView) findViewById(R.id.hour);
		minuteView = (WheelView) findViewById(R.id.minute);
		hourView.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
		hourView.setVisibleItems(5);
		hourView.setCyclic(true);
		minuteView.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		minuteView.setVisibleItems(5);
		minuteView.setCyclic(true);

		findViewById(R.id.save).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
	}

	/** 在show()之后调用 */
	public void setCurrentItem(int hour, int minute) {
		hourView.setCurrentItem(hour);
		minuteView.setCurrentItem(minute);
	}

	/** 选中的时间，格式 HH:mm */
	public String getCheckedTime() {
		return String.format("%02d:%02d", hourView.getCurrentItem(), minuteView.getCurrentItem());
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (v.getId() == R.id.save) {
			listener.onSave(hourView.getCurrentItem(), minuteView.getCurrentItem());
		}
	}

	public interface PickerListener {
		void onSave(int hour, int minute);
	}
}
