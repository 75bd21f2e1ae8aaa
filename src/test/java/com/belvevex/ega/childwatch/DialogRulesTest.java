package com.belvevex.ega.childwatch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.belvevex.ega.R;
import com.belvevex.ega.childwatch.dialog.AlarmWeekSelectDialog;
import com.belvevex.ega.childwatch.dialog.BirthdayPicker;
import com.belvevex.ega.childwatch.dialog.DialogEditContent;
import com.belvevex.ega.childwatch.dialog.DialogSilenceTimePicker;
import com.belvevex.ega.childwatch.wheel.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The rules the dialogs hold: week days, birthday, edited text, silence time. */
@RunWith(RobolectricTestRunner.class)
public class DialogRulesTest {

	private Activity activity;
	private List<String> saved = new ArrayList<String>();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void weekDialogShowsGivenDaysAndTurnsPickedDaysIntoRepeatedString() {
		TextView weekView = new TextView(activity);
		AlarmWeekSelectDialog weeks = new AlarmWeekSelectDialog(activity, "2,4", weekView);
		weeks.dialog();
		Dialog dialog = ShadowDialog.getLatestDialog();
		GridView grid = (GridView) dialog.findViewById(R.id.grid);
		// The given days are 1-based while grid positions are 0-based, so "2,4" marks positions 1
		// and 3.
		for (int i = 0; i < 7; i++) {
			View item = grid.getAdapter().getView(i, null, grid);
			assertEquals(i == 1 || i == 3, item.findViewById(R.id.selected).getVisibility() == View.VISIBLE);
		}
		// Clicks toggle: 1 and 3 clear the given days, 0, 2 and 4 pick Monday, Wednesday and
		// Friday.
		for (int position : new int[] { 1, 3, 0, 2, 4 }) {
			grid.performItemClick(null, position, 0);
		}
		dialog.findViewById(R.id.save).performClick();
		assertEquals("一三五", weekView.getText().toString());
		assertEquals("1,3,5", weeks.getRepeatedStr());
	}

	@Test
	public void birthdayPickerRefusesFutureDate() {
		Calendar now = Calendar.getInstance();
		// Skipped on 31 December, when 31 December of this year is not later than today.
		assumeFalse(now.get(Calendar.MONTH) == Calendar.DECEMBER && now.get(Calendar.DAY_OF_MONTH) == 31);
		BirthdayPicker picker = new BirthdayPicker(activity);
		picker.setOnSaveListener(new BirthdayPicker.OnSaveListener() {
			@Override
			public void onSave(String result) {
				saved.add(result);
			}
		});
		picker.show();
		WheelView year = (WheelView) picker.findViewById(R.id.year);
		WheelView month = (WheelView) picker.findViewById(R.id.month);
		WheelView day = (WheelView) picker.findViewById(R.id.day);
		// The last items of both wheels: 31 December, which is later than today.
		month.setCurrentItem(11);
		day.setCurrentItem(30);
		picker.findViewById(R.id.save).performClick();
		assertEquals("生日不能早于当前日期", ShadowToast.getTextOfLatestToast());
		assertTrue(saved.isEmpty());

		// The year wheel counts from 1900, so item 100 is 2000; changing the year resets the day
		// to the 1st, hence 2000-12-01.
		year.setCurrentItem(2000 - 1900);
		picker.findViewById(R.id.save).performClick();
		assertEquals("[2000-12-01]", saved.toString());
	}

	@Test
	public void editContentRefusesEmptyAndTooLongText() {
		DialogEditContent editor = new DialogEditContent(activity);
		editor.setListener(new DialogEditContent.OnSaveListener() {
			@Override
			public void onSave(String name, int id) {
				saved.add(name + id);
			}
		});
		// The did set here comes back with the name in onSave.
		editor.setDid(3);
		editor.show();
		EditText text = (EditText) editor.findViewById(R.id.fence_name);
		View save = editor.findViewById(R.id.save);
		save.performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		// Eleven characters exceed the default limit of 10; the dialog stays open and saves
		// nothing.
		text.setText("12345678901");
		save.performClick();
		assertEquals("输入字符不超过10个字符", ShadowToast.getTextOfLatestToast());
		assertTrue(saved.isEmpty() && editor.isShowing());
		text.setText("学校");
		save.performClick();
		assertEquals("[学校3]", saved.toString());
		assertFalse(editor.isShowing());

		editor = new DialogEditContent(activity);
		// With the limit raised to 15 the same text passes, and the dialog closes even with no
		// listener set.
		editor.setTextLength(15);
		editor.show();
		((EditText) editor.findViewById(R.id.fence_name)).setText("12345678901");
		editor.findViewById(R.id.save).performClick();
		assertFalse(editor.isShowing());
	}

	@Test
	public void silenceTimePickerGivesHoursAndMinutes() {
		final int[] picked = new int[2];
		DialogSilenceTimePicker picker = new DialogSilenceTimePicker(activity);
		picker.setListener(new DialogSilenceTimePicker.PickerListener() {
			@Override
			public void onSave(int hour, int minute) {
				picked[0] = hour;
				picked[1] = minute;
			}
		});
		picker.show();
		// Hour and minute come back as two digits each, 7 and 5 as "07:05".
		picker.setCurrentItem(7, 5);
		assertEquals("07:05", picker.getCheckedTime());
		picker.findViewById(R.id.save).performClick();
		assertArrayEquals(new int[] { 7, 5 }, picked);
	}
}
