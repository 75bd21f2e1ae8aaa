/*
 * Wraps an Android Dialog in which the user toggles days of the week in a seven-cell grid, then
 * writes the chosen days back to a caller-supplied TextView. The constructor builds the dialog and
 * pre-selects days from a comma-separated string of day numbers 1 to 7. dialog() must be called
 * next: it attaches the adapter and the click handlers, then shows the dialog. Grid taps flip
 * flags on the shared list. Save runs exeWeek, which sets the TextView to Chinese day characters
 * and keeps the numeric form for getRepeatedStr.
 */
package com.belvevex.ega.childwatch.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvevex.ega.R;
import com.belvevex.ega.childwatch.vo.AlarmWeekSelectEntity;

import java.util.ArrayList;
import java.util.List;

public class AlarmWeekSelectDialog {

	private Dialog dialog = null;
	private Context context;
	/**
	 * Shared with GridAdapter; index i always holds day number i + 1, from Monday at index 0 to
	 * Sunday at index 6.
	 */
	private List<AlarmWeekSelectEntity> list = new ArrayList<AlarmWeekSelectEntity>();
	private ListView listView;
	private String selectedWeeks;
	private String repeatedStr;
	private TextView weekView;
	
	GridView grid;
	ImageButton save;
	ImageButton cancel;

	public String getRepeatedStr() {
		return repeatedStr;
	}

	public ListView getListView() {
		return listView;
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	public AlarmWeekSelectDialog(Context context,String selectedWeeks,TextView weekView) {
		super();
		this.context = context;
		this.selectedWeeks = selectedWeeks;
		// Until save runs exeWeek, getRepeatedStr returns the input string unchanged, so a
		// cancelled dialog reports the original selection.
		this.repeatedStr = selectedWeeks;
		this.weekView = weekView;
		this.dialog = new Dialog(context,R.style.loading_dialog);
		dialog.setContentView(R.layout.dialog_alarm_week_picker);

		/** 设置属性 */
		MyDialog dialogHelper = new MyDialog();
		// The context must be an Activity, or this cast throws ClassCastException.
		dialogHelper.setDialogAttribute((Activity) context,
				dialog, 0.7f, 0.3f, Gravity.CENTER);

		grid = (GridView) dialog.findViewById(R.id.grid);
		save = (ImageButton) dialog.findViewById(R.id.save);
		cancel = (ImageButton) dialog.findViewById(R.id.cancel);

		// Must run after selectedWeeks is assigned, because initData reads it to pre-select days.
		initData();

	}

	public void initData() {
		// Clearing first keeps the list at exactly seven entries if initData is called again.
		list.clear();

		AlarmWeekSelectEntity aw = null;

		aw = new AlarmWeekSelectEntity();
		aw.setSelected(false);
		aw.setText("周一");
		aw.setWeek(1);
		list.add(aw);

		aw = new AlarmWeekSelectEntity();
		aw.setSelected(false);
		aw.setText("周二");
		aw.setWeek(2);
		list.add(aw);

		aw = new AlarmWeekSelectEntity();
		aw.setSelected(false);
		aw.setText("周三");
		aw.setWeek(3);
		list.add(aw);

		aw = new AlarmWeekSelectEntity();
		aw.setSelected(false);
		aw.setText("周四");
		aw.setWeek(4);
		list.add(aw);

		aw = new AlarmWeekSelectEntity();
		aw.setSelected(false);
		aw.setText("周五");
		aw.setWeek(5);
		list.add(aw);

		aw = new AlarmWeekSelectEntity();
		aw.setSelected(false);
		aw.setText("周六");
		aw.setWeek(6);
		list.add(aw);

		aw = new AlarmWeekSelectEntity();
		aw.setSelected(false);
		aw.setText("周日");
		aw.setWeek(7);
		list.add(aw);

		// A null or empty string leaves all seven days unselected.
		if (selectedWeeks != null && !selectedWeeks.equals("")) {
			try {

				// A single value such as "3" selects index 2. "0" or "8" makes list.get throw, and
				// a non-number makes parseInt throw; the catch below handles both.
				if (!selectedWeeks.contains(",")) {
					list.get(Integer.parseInt(selectedWeeks) - 1).setSelected(true);
				} else {
					// "1,3,5" selects indexes 0, 2 and 4. The switch ignores numbers outside 1 to
					// 7. A non-numeric token ends the loop, keeping the days marked before it.
					String[] week = selectedWeeks.split(",");

					for (int i = 0; i < week.length; i++) {
						switch (Integer.parseInt(week[i])) {
						case 1:
							list.get(0).setSelected(true);
							break;
						case 2:
							list.get(1).setSelected(true);
							break;
						case 3:
							list.get(2).setSelected(true);
							break;
						case 4:
							list.get(3).setSelected(true);
							break;
						case 5:
							list.get(4).setSelected(true);
							break;
						case 6:
							list.get(5).setSelected(true);
							break;
						case 7:
							list.get(6).setSelected(true);
							break;
						}
					}
				}
			} catch (Exception e) {
				// Any failure leaves the days already marked as they are, and the dialog still
				// opens.
				e.printStackTrace();
			}
		}
	}

	public void dialog() {

		// The adapter holds the same list object, so toggles made in the click listener show after
		// notifyDataSetChanged.
		final GridAdapter adapter = new GridAdapter(list);
		grid.setAdapter(adapter);

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The TextView receives the day characters, which are an empty string when nothing
				// is selected.
				String weeks = exeWeek();
				if(weeks != null){
					weekView.setText(weeks);
				}
				dialog.dismiss();
			}
		});

		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Flips the tapped day's flag, then redraws the grid so its check mark appears or
				// disappears.
				if(list.get(position).isSelected()){
					list.get(position).setSelected(false);
				}else{
					list.get(position).setSelected(true);
				}
				adapter.notifyDataSetChanged();
			}
		});

		dialog.show();
	}

	/**
	 * Walks the list in order. With Monday, Wednesday and Sunday selected, it returns "一三日" and
	 * sets repeatedStr to "1,3,7". With nothing selected, both are empty strings.
	 */
	public String exeWeek() {

		StringBuffer repeat = new StringBuffer();
		StringBuffer repeatT = new StringBuffer();

		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).isSelected()) {
				switch (i) {
				case 0:
					repeat.append("一");
					repeatT.append("1").append(",");
					break;
				case 1:
					repeat.append("二");
					repeatT.append("2").append(",");
					break;
				case 2:
					repeat.append("三");
					repeatT.append("3").append(",");
					break;
				case 3:
					repeat.append("四");
					repeatT.append("4").append(",");
					break;
				case 4:
					repeat.append("五");
					repeatT.append("5").append(",");
					break;
				case 5:
					repeat.append("六");
					repeatT.append("6").append(",");
					break;
				case 6:
					repeat.append("日");
					repeatT.append("7").append(",");
					break;
				}
			}
		}
		// drop the trailing comma, if any day was selected
		if (repeatT.length() > 0) {
			repeatT.deleteCharAt(repeatT.length()-1);
		}
		repeatedStr = repeatT.toString();
		
		return repeat.toString();
	}

	/**
	 * Renders the outer list. getItem returns null and getItemId returns 0, so the grid's click
	 * handler works from the position against the outer list.
	 */
	class GridAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private List<AlarmWeekSelectEntity> list = new ArrayList<AlarmWeekSelectEntity>();

		public GridAdapter(List<AlarmWeekSelectEntity> list) {
			super();
			this.list = list;
			// Uses the outer dialog's context, so the adapter only exists inside an
			// AlarmWeekSelectDialog instance.
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh cell on every call and ignores convertView, so no recycled view
			// carries a stale check mark.
			View view = inflater.inflate(R.layout.item_alarm_week_select, null);
			TextView week = (TextView) view.findViewById(R.id.week);
			ImageView selected = (ImageView) view.findViewById(R.id.selected);

			week.setText(list.get(position).getText());

			if (list.get(position).isSelected()) {
				selected.setVisibility(View.VISIBLE);
			} else {
				selected.setVisibility(View.GONE);
			}

			return view;
		}
	}
}
