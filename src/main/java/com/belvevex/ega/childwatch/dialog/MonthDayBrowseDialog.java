package com.belvevex.ega.childwatch.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvevex.ega.R;
import com.belvevex.ega.childwatch.widget.MonthDayBrowseView;

/**
 * 下拉的月历，可翻月，点选某天后回调
 */
public class MonthDayBrowseDialog extends PopupWindow {

	private MonthDayBrowseView browseView;
	private TextView monthAndYear;
	private int year;
	private int month;
	private OnCheckedDateChangeListener mOnChangedListener;

	private MonthDayBrowseView.OnDayCheckedListener dayListener = new MonthDayBrowseView.OnDayCheckedListener() {
		@Override
		public void onCheckDay(int year, int month, int day) {
			mOnChangedListener.onChange(year, month, day);
		}
	};

	private View.OnClickListener pageListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int m = month + (v.getId() == R.id.next_month ? 1 : -1);
			int y = year;
			if (m > 12) {
				m = 1;
				y++;
			} else if (m < 1) {
				m = 12;
				y--;
			}
			browseView.setCheckedListener(null);
			browseView.setCurrentMonth(y, m);
			browseView.setCheckedListener(dayListener);
			showMonth(y, m);
		}
	};

	public MonthDayBrowseDialog(Context context) {
		super(LayoutInflater.from(context).inflate(R.layout.dialog_date_picker, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		View view = getContentView();
		browseView = (MonthDayBrowseView) view.findViewById(R.id.day_browse_view);
		monthAndYear = (TextView) view.findViewById(R.id.checked_month_and_year);
		view.findViewById(R.id.last_month).setOnClickListener(pageListener);
		view.findViewById(R.id.next_month).setOnClickListener(pageListener);
		browseView.setCheckedListener(dayListener);
		setBackgroundDrawable(new ColorDrawable(0xffffffff));
		setOutsideTouchable(true);
	}

	public void setmOnChangedListener(OnCheckedDateChangeListener listener) {
		this.mOnChangedListener = listener;
	}

	/** 显示某天(月份1~12)所在的月并选中该天，不回调 */
	public void setDate(int year, int month, int day) {
		browseView.setCheckedListener(null);
		browseView.setCurrentDate(year, month, day);
		browseView.setCheckedListener(dayListener);
		showMonth(year, month);
	}

	private void showMonth(int year, int month) {
		this.year = year;
		this.month = month;
		monthAndYear.setText(String.format("%d年%02d月", year, month));
	}

	public interface OnCheckedDateChangeListener {
		void onChange(int year, int month, int day);
	}
}
