/*
 * Bottom-anchored dialog with year, month and day wheels that reports the chosen date as a
 * "year-MM-dd" string through OnSaveListener. The wheels start at today's date, with years from
 * 1900 to the current year. Changing the year or month rebuilds the day wheel with the count from
 * Utils.getDaysWithMonthAndYear and resets it to day 1. Save rejects a date later than now with a
 * toast; otherwise it dismisses the dialog, then calls the listener.
 */
package com.belvevex.ega.childwatch.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belvevex.ega.R;
import com.belvevex.ega.childwatch.utils.GDebug;
import com.belvevex.ega.childwatch.utils.Utils;
import com.belvevex.ega.childwatch.wheel.NumericWheelAdapter;
import com.belvevex.ega.childwatch.wheel.OnWheelChangedListener;
import com.belvevex.ega.childwatch.wheel.WheelView;

import java.util.Calendar;

public class BirthdayPicker extends BaseDialog implements View.OnClickListener {
	
	private static final String TAG = "BirthdayPicker";

	private WheelView yearView;
	private WheelView monthView;
	private WheelView dayView;

	private TextView yearSign;
	private TextView monthSign;
	private TextView daySign;
	private View save;
	private View header;

	private NumericWheelAdapter yearAdapter;
	private NumericWheelAdapter monthAdapter;
	private NumericWheelAdapter dayAdapter;
	
	private OnSaveListener mOnSaveListener;

	public OnSaveListener getOnSaveListener() {
		return mOnSaveListener;
	}

	public void setOnSaveListener(OnSaveListener mOnSaveListener) {
		this.mOnSaveListener = mOnSaveListener;
	}

	public BirthdayPicker(Context mContext) {
		super(mContext);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_birthday_picker);

		yearView = (WheelView) findViewById(R.id.year);
		monthView = (WheelView) findViewById(R.id.month);
		dayView = (WheelView) findViewById(R.id.day);

		save = findViewById(R.id.save);

		yearSign = (TextView) findViewById(R.id.year_sign);
		monthSign = (TextView) findViewById(R.id.month_sign);
		daySign = (TextView) findViewById(R.id.day_sign);
		header = findViewById(R.id.header);

		Calendar calendar = Calendar.getInstance();
		// Spans 1900 through the current year, so the last index is always the current year.
		yearAdapter = new NumericWheelAdapter(1900,calendar.get(Calendar.YEAR),null);

		yearView.setAdapter(yearAdapter);
		// Starts on the last item, which is the current year.
		yearView.setCurrentItem(yearAdapter.getItemsCount()-1);
		yearView.setVisibleItems(5);
		// The cyclic wheel wraps from the current year back to 1900.
		yearView.setCyclic(true);
		yearView.addChangingListener(onYearChangedListener);

		monthAdapter = new NumericWheelAdapter(1,12,"%02d");
		monthView.setAdapter(monthAdapter);
		// Calendar.MONTH is zero-based, so it equals this month's index on the 1 to 12 wheel.
		monthView.setCurrentItem(calendar.get(Calendar.MONTH));
		monthView.setCyclic(true);
		monthView.setVisibleItems(5);
		monthView.addChangingListener(onMonthChangedListener);
		
		// Starts with 31 days whatever the current month is; the count only changes once the year
		// or month wheel moves.
		dayAdapter = new NumericWheelAdapter(1,31,"%02d");
		dayView.setAdapter(dayAdapter);
		// The index is DAY_OF_MONTH - 1 because the wheel starts at 1.
		dayView.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
		dayView.setCyclic(true);
		dayView.setVisibleItems(5);
		
		save.setOnClickListener(this);
		
		// Applied after setContentView and anchors the dialog at the bottom; context must be an
		// Activity for the cast.
		Utils.setDialogAttributes((Activity)context, this, 1.0f, 0.0f, Gravity.BOTTOM);
		
		getWindow().setBackgroundDrawableResource(android.R.color.white);
	}

	/** 月份变换的时候会响应改变天数，这里会把那种情况处理到 */

	private OnWheelChangedListener onYearChangedListener = new OnWheelChangedListener() {

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			
			int year;
			int month;
			try {
				// Takes the year from the new index and the month from the other wheel's current
				// position. A parse failure returns early and leaves the day wheel unchanged.
				year = Integer.parseInt(yearAdapter.getItem(newValue));
				month = Integer.parseInt(monthAdapter.getItem(monthView.getCurrentItem()));
			} catch (NumberFormatException e) {
				e.printStackTrace();
				return;
			}
			
			int d = Utils.getDaysWithMonthAndYear(year, month);
			
			updateDayView(d);
			
			GDebug.e(TAG, "year: "+year +" month: "+month + " days: "+d);
		}
	};
	
	private OnWheelChangedListener onMonthChangedListener = new OnWheelChangedListener() {

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			
			int year;
			int month;
			try {
				// Mirror of the year listener: the year comes from the other wheel, the month from
				// the new index.
				year = Integer.parseInt(yearAdapter.getItem(yearView.getCurrentItem()));
				month = Integer.parseInt(monthAdapter.getItem(newValue));
			} catch (NumberFormatException e) {
				e.printStackTrace();
				return;
			}
			
			int d = Utils.getDaysWithMonthAndYear(year, month);
			
			updateDayView(d);
			
			GDebug.e(TAG, "year: "+year +" month: "+month + " days: "+d);
		}
	};
	
	/**
	 * Replaces the adapter and jumps to day 1, so a day already chosen is lost whenever the year
	 * or month changes. The cyclic and visible-item settings are re-applied.
	 */
	private void updateDayView(int days){
		dayAdapter = new NumericWheelAdapter(1,days,"%02d");
		dayView.setAdapter(dayAdapter);
		dayView.setCurrentItem(0);
		dayView.setCyclic(true);
		dayView.setVisibleItems(5);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save:
			// selectedCalendar is created first, so its time of day is not later than
			// currentCalendar's. Picking today's date therefore isn't "after" now and is accepted.
			Calendar selectedCalendar = Calendar.getInstance();
			Calendar currentCalendar = Calendar.getInstance();
			int year;
			int month;
			int day;
			try {
				year = Integer.parseInt(yearAdapter.getItem(yearView.getCurrentItem()));
				month = Integer.parseInt(monthAdapter.getItem(monthView.getCurrentItem()));
				day = Integer.parseInt(dayAdapter.getItem(dayView.getCurrentItem()));
			} catch (NumberFormatException e) {
				e.printStackTrace();
				return;
			}
			
			selectedCalendar.set(Calendar.YEAR, year);
			// Calendar months are zero-based, so wheel month 3 becomes MONTH 2.
			selectedCalendar.set(Calendar.MONTH, month -1);
			selectedCalendar.set(Calendar.DAY_OF_MONTH, day);
			
			// A future date shows a toast and returns, leaving the dialog open for another choice.
			if(selectedCalendar.after(currentCalendar)){
				Toast.makeText(getContext(), "生日不能早于当前日期", Toast.LENGTH_SHORT).show();
				return;
			}
			// Dismisses before notifying, so the listener runs with the dialog already closed.
			dismiss();
			
			if(mOnSaveListener != null){
				// Month and day are zero-padded to two digits, so month 3 and day 7 become "03"
				// and "07".
				String result = year+"-"+String.format("%02d", month) + "-"+ String.format("%02d", day);
				mOnSaveListener.onSave(result);
			}
		break;

		default:
		break;
		}
	}
	
	public interface OnSaveListener{
		void onSave(String result);
	}

}
