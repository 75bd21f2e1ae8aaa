package com.belvevex.ega.childwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvevex.ega.R;
import com.belvevex.ega.childwatch.activity.AlarmOClockActivity;
import com.belvevex.ega.childwatch.activity.AddSosNumberActivity;
import com.belvevex.ega.childwatch.activity.AlarmSettingActivity;
import com.belvevex.ega.childwatch.activity.EditSilenceTimeActivity;
import com.belvevex.ega.childwatch.activity.ModeSettingActivity;
import com.belvevex.ega.childwatch.activity.RemoteShutDownActivity;
import com.belvevex.ega.childwatch.activity.SilenceTimeActivity;
import com.belvevex.ega.childwatch.activity.SosNumberActivity;
import com.belvevex.ega.childwatch.adapter.ModeSettingAdapter;
import com.belvevex.ega.childwatch.dialog.DialogSilenceTimePicker;
import com.belvevex.ega.childwatch.utils.ServerApi;
import com.belvevex.ega.childwatch.vo.AlarmBody;
import com.belvevex.ega.childwatch.vo.AlarmInfo;
import com.belvevex.ega.childwatch.vo.RemoteSwitchInfo;
import com.belvevex.ega.childwatch.vo.SilenceTimeBody;
import com.belvevex.ega.childwatch.vo.SilenceTimeInfo;
import com.belvevex.ega.childwatch.vo.SosNnumberInfo;
import com.belvevex.ega.childwatch.vo.SosNumberBody;
import com.belvevex.ega.childwatch.wheel.WheelView;

/** A watch's settings: mode, remote shutdown, alarms, silence times, SOS numbers, driven through the screens. */
@RunWith(RobolectricTestRunner.class)
public class WatchSettingsScreensTest {
	/**
	 * Id of the watch bound in setUp. Every screen gets it as the "did" extra, and every ServerApi
	 * call here is keyed by it.
	 */
	private int dId;

	/** A user registered and logged in through ServerApi, with a watch bound the way AddBabyDeviceActivity binds it. */
	@Before
	public void setUp() {
		// The server must be running before userWithWatch, because registration, login and binding
		// all go through ServerApi.
		TestSupport.startServer();
		dId = TestSupport.dId(TestSupport.userWithWatch());
	}

	@Test
	public void modeShownAndAnotherOneSaved() {
		// Mode 2 is stored before the screen opens, so the list has to show the server's choice.
		// Row p stands for mode p + 1: mode 2 marks row 1 with status 1, and the other rows show
		// 2.
		TestSupport.answer(h -> ServerApi.addOrEditModeSetting(dId, 2, h));
		ModeSettingActivity a = start(ModeSettingActivity.class);
		ListView modes = a.findViewById(R.id.mode_list);
		ModeSettingAdapter adapter = (ModeSettingAdapter) modes.getAdapter();
		// The adapter fills from an asynchronous server answer, so the test waits instead of
		// reading at once.
		TestSupport.waitFor(() -> adapter.getItem(1).status == 1);
		assertEquals(2, adapter.getItem(2).status);
		assertEquals("省电模式", text(row(modes, 2), R.id.mode_name));

		// Tapping a row's switcher selects it. Afterwards exactly one row has status 1 and the one
		// selected before is back to 2.
		row(modes, 2).findViewById(R.id.switcher).performClick();
		TestSupport.waitFor(() -> adapter.getItem(2).status == 1);
		assertEquals(2, adapter.getItem(1).status);
		// The watch receives the row position plus one: row 2 is sent as value "3".
		assertTrue(commands().contains("\"name\":\"mode\",\"value\":\"3\""));
	}

	@Test
	public void shutDownConfirmedReachesTheWatch() {
		TestSupport.call(h -> ServerApi.addOrEditRemoteSwitch(dId, 1, h));
		RemoteShutDownActivity a = start(RemoteShutDownActivity.class);
		ListView list = a.findViewById(R.id.switcher_list);
		TestSupport.waitFor(() -> ((RemoteSwitchInfo) list.getItemAtPosition(0)).type == 1);
		assertEquals("远程关机", text(row(list, 0), R.id.remove_switcher_name));
		// The item click only opens a confirm dialog. Nothing reaches the watch until its set
		// button is tapped.
		list.performItemClick(row(list, 0), 0, 0);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("确定要关闭设备吗？", text(confirm.getWindow().getDecorView(), R.id.content));
		confirm.findViewById(R.id.set).performClick();
		TestSupport.waitFor(() -> "指令发送成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(commands().contains("\"name\":\"shutdown\",\"value\":\"2\""));
	}

	@Test
	public void alarmsListedAndAddedUpToFour() {
		// Three alarms are stored first, so the one added below is the fourth and last one
		// allowed.
		for (int i = 1; i <= 3; i++) {
			// The lambda needs an effectively final value, hence a fresh local per pass.
			String time = "0" + i + ":00";
			// Days are stored as numbers 1 to 7 from Monday. "7" is shown as the Sunday character,
			// and "1,3,5" as 一三五.
			TestSupport.answer(h -> ServerApi.addAlarmTimes(dId, "吃药", "7", time, h));
		}
		AlarmOClockActivity a = start(AlarmOClockActivity.class);
		ListView list = a.findViewById(R.id.alarm_list);
		TestSupport.waitFor(() -> list.getCount() == 3);
		// Alarm values are set as hints, not text. Row 1 is the 02:00 alarm because the list keeps
		// the order of adding.
		assertEquals("02:00", hint(row(list, 1), R.id.createtime));
		assertEquals("日", hint(row(list, 1), R.id.repeate));

		a.findViewById(R.id.add_alarm_time).performClick();
		// Robolectric does not launch the started screen, so it is built here from the captured
		// intent.
		IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
		AlarmSettingActivity s = Robolectric.buildActivity(AlarmSettingActivity.class, next.intent).setup().get();
		((WheelView) s.findViewById(R.id.hour)).setCurrentItem(7);
		((WheelView) s.findViewById(R.id.minute)).setCurrentItem(30);
		assertEquals("07:30", text(s, R.id.alarm_time));
		pickDays(s, 0, 2, 4);
		assertEquals("一三五", text(s, R.id.alarm_day));
		editMessage(s, "上学");
		s.findViewById(R.id.commit).performClick();
		TestSupport.waitFor(s::isFinishing);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());

		// RESULT_OK makes the list reload. Clearing the started queue lets the assertNull below
		// see only what the second add click starts.
		shadowOf(a).receiveResult(next.intent, Activity.RESULT_OK, null);
		shadowOf(a).clearNextStartedActivities();
		TestSupport.waitFor(() -> list.getCount() == 4);
		AlarmInfo added = (AlarmInfo) list.getItemAtPosition(3);
		// Grid positions 0, 2 and 4 are stored as "1,3,5".
		assertEquals("07:30 1,3,5 上学", added.clockTime + " " + added.repeated + " " + added.content);
		a.findViewById(R.id.add_alarm_time).performClick();
		// With four alarms, the add button only shows a toast and starts no screen.
		assertEquals("最多添加四个闹钟", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void alarmWithoutTextOrDaysRefusedAndNothingSent() {
		AlarmSettingActivity s = Robolectric.buildActivity(AlarmSettingActivity.class,
				new Intent().putExtra("did", dId).putExtra("mode", 1)).setup().get();
		// The message is checked before the days. Setting the hour alone does not get past the
		// days check.
		s.findViewById(R.id.commit).performClick();
		assertEquals("请输入提醒内容", ShadowToast.getTextOfLatestToast());
		editMessage(s, "上学");
		((WheelView) s.findViewById(R.id.hour)).setCurrentItem(7);
		s.findViewById(R.id.commit).performClick();
		assertEquals("请设置重复周期", ShadowToast.getTextOfLatestToast());
		assertFalse(s.isFinishing());
		// Refused commits send nothing to the server.
		assertTrue(alarms().isEmpty());
	}

	@Test
	public void alarmEditedKeepsItsDays() {
		TestSupport.answer(h -> ServerApi.addAlarmTimes(dId, "起床", "1,3,5", "06:00", h));
		TestSupport.answer(h -> ServerApi.addAlarmTimes(dId, "睡觉", "7", "21:00", h));
		AlarmOClockActivity a = start(AlarmOClockActivity.class);
		ListView list = a.findViewById(R.id.alarm_list);
		TestSupport.waitFor(() -> list.getCount() == 2);
		// Tapping a row opens the setting screen prefilled from that alarm.
		list.performItemClick(row(list, 0), 0, 0);
		IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
		AlarmSettingActivity s = Robolectric.buildActivity(AlarmSettingActivity.class, next.intent).setup().get();
		assertEquals("一三五", text(s, R.id.alarm_day));
		assertEquals("起床", text(s, R.id.alarm_message));
		((WheelView) s.findViewById(R.id.minute)).setCurrentItem(45);
		s.findViewById(R.id.commit).performClick();
		TestSupport.waitFor(s::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

		shadowOf(a).receiveResult(next.intent, Activity.RESULT_OK, null);
		// Hour 06 is kept and minute index 45 gives 06:45.
		TestSupport.waitFor(() -> "06:45".equals(((AlarmInfo) list.getItemAtPosition(0)).clockTime));
		assertEquals("1,3,5", ((AlarmInfo) list.getItemAtPosition(0)).repeated);
	}

	@Test
	public void alarmSwitchedOffAndOnAndDeletedBySlidingItsRow() {
		TestSupport.answer(h -> ServerApi.addAlarmTimes(dId, "起床", "1", "06:00", h));
		TestSupport.answer(h -> ServerApi.addAlarmTimes(dId, "睡觉", "2", "21:00", h));
		AlarmOClockActivity a = start(AlarmOClockActivity.class);
		ListView list = a.findViewById(R.id.alarm_list);
		TestSupport.waitFor(() -> list.getCount() == 2);
		// Each tap flips the status between 1 and 0, both in the list and on the server.
		row(list, 0).findViewById(R.id.enable_icon).performClick();
		TestSupport.waitFor(() -> ((AlarmInfo) list.getItemAtPosition(0)).status == 0);
		assertEquals(0, alarms().get(0).status);
		row(list, 0).findViewById(R.id.enable_icon).performClick();
		TestSupport.waitFor(() -> ((AlarmInfo) list.getItemAtPosition(0)).status == 1);
		assertEquals(1, alarms().get(0).status);

		// Deleting row 1 must leave the first alarm, so the test checks which content remains.
		slideAndRemove(list, 1);
		TestSupport.waitFor(() -> list.getCount() == 1);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals("起床", alarms().get(0).content);
		assertEquals(1, alarms().size());
	}

	@Test
	public void silenceTimesAddedAndEditedWithThePicker() {
		TestSupport.answer(h -> ServerApi.addSilenceTime(dId, "12:00", "13:00", h));
		SilenceTimeActivity a = start(SilenceTimeActivity.class);
		ListView list = a.findViewById(R.id.silence_time_list);
		TestSupport.waitFor(() -> list.getCount() == 1);
		assertEquals("12:00-13:00", text(row(list, 0), R.id.silence_time));

		a.findViewById(R.id.add_silence_time).performClick();
		IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
		EditSilenceTimeActivity e = Robolectric.buildActivity(EditSilenceTimeActivity.class, next.intent).setup().get();
		// Wheel indexes equal the hour and minute values, so 22, 0 gives 22:00.
		pickTime(e, R.id.start_time, 22, 0);
		// An end time before the start time is refused with a toast, and the screen stays open.
		pickTime(e, R.id.end_time, 21, 30);
		assertEquals("22:00", text(e, R.id.start_time));
		e.findViewById(R.id.commit).performClick();
		assertEquals("结束时间必须早于开始时间", ShadowToast.getTextOfLatestToast());
		assertFalse(e.isFinishing());
		pickTime(e, R.id.end_time, 23, 30);
		e.findViewById(R.id.commit).performClick();
		TestSupport.waitFor(e::isFinishing);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		shadowOf(a).receiveResult(next.intent, Activity.RESULT_OK, null);
		TestSupport.waitFor(() -> list.getCount() == 2);
		// A new period is appended after the existing one.
		assertEquals("22:00-23:30", text(row(list, 1), R.id.silence_time));

		list.performItemClick(row(list, 0), 0, 0);
		next = shadowOf(a).getNextStartedActivityForResult();
		e = Robolectric.buildActivity(EditSilenceTimeActivity.class, next.intent).setup().get();
		e.findViewById(R.id.end_time).performClick();
		// The picker opens on the stored end time rather than a default.
		assertEquals("13:00", ((DialogSilenceTimePicker) ShadowDialog.getLatestDialog()).getCheckedTime());
		pickTime(e, R.id.end_time, 14, 0);
		e.findViewById(R.id.commit).performClick();
		TestSupport.waitFor(e::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		shadowOf(a).receiveResult(next.intent, Activity.RESULT_OK, null);
		TestSupport.waitFor(() -> "14:00".equals(((SilenceTimeInfo) list.getItemAtPosition(0)).endTime));
		// Changing only the end time leaves the start time untouched on the server.
		assertEquals("12:00", silenceTimes().get(0).startTime);
	}

	@Test
	public void silenceTimeSwitchedOffAndOnAndDeleted() {
		TestSupport.answer(h -> ServerApi.addSilenceTime(dId, "12:00", "13:00", h));
		TestSupport.answer(h -> ServerApi.addSilenceTime(dId, "20:00", "21:00", h));
		SilenceTimeActivity a = start(SilenceTimeActivity.class);
		ListView list = a.findViewById(R.id.silence_time_list);
		TestSupport.waitFor(() -> list.getCount() == 2);
		row(list, 0).findViewById(R.id.switcher).performClick();
		TestSupport.waitFor(() -> ((SilenceTimeInfo) list.getItemAtPosition(0)).status == 0);
		row(list, 0).findViewById(R.id.switcher).performClick();
		TestSupport.waitFor(() -> ((SilenceTimeInfo) list.getItemAtPosition(0)).status == 1);

		// Deleting row 0 removes the 12:00 period, so 20:00 is the only one left.
		slideAndRemove(list, 0);
		TestSupport.waitFor(() -> list.getCount() == 1);
		assertEquals("20:00", silenceTimes().get(0).startTime);
		assertEquals(1, silenceTimes().size());
	}

	@Test
	public void sosNumbersListedAddedAndEdited() {
		// Only one number is added here, yet two rows load. The bound number from setUp comes
		// first and is marked as bound.
		TestSupport.answer(h -> ServerApi.addSosNumbers("13700000000", "奶奶", dId, h));
		SosNumberActivity a = start(SosNumberActivity.class);
		ListView list = a.findViewById(R.id.sos_num_list);
		TestSupport.waitFor(() -> list.getCount() == 2);
		assertEquals("爸爸 13800000000 已绑定", sosRow(list, 0));
		assertEquals("奶奶 13700000000 未绑定", sosRow(list, 1));
		list.performItemClick(row(list, 0), 0, 0);
		// The bound row refuses editing, and no screen is started.
		assertEquals("绑定号码不能修改", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivityForResult());

		a.findViewById(R.id.add_sos_num).performClick();
		IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
		AddSosNumberActivity add = Robolectric.buildActivity(AddSosNumberActivity.class, next.intent).setup().get();
		((EditText) add.findViewById(R.id.name)).setText("外婆外婆外婆外婆外婆外");
		((EditText) add.findViewById(R.id.tel)).setText("13600000000");
		add.findViewById(R.id.save).performClick();
		assertEquals("最多输入10个字符", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.name)).setText("外婆");
		add.findViewById(R.id.save).performClick();
		TestSupport.waitFor(add::isFinishing);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		shadowOf(a).receiveResult(next.intent, Activity.RESULT_OK, null);
		TestSupport.waitFor(() -> list.getCount() == 3);
		assertEquals("外婆 13600000000 未绑定", sosRow(list, 2));

		// Row 1 is the unbound number, so the click opens the edit screen for it.
		list.performItemClick(row(list, 1), 1, 1);
		next = shadowOf(a).getNextStartedActivityForResult();
		// recreate() checks that the prefilled fields survive the screen being rebuilt.
		AddSosNumberActivity edit = Robolectric.buildActivity(AddSosNumberActivity.class, next.intent).setup().recreate()
				.get();
		assertEquals("奶奶", text(edit, R.id.name));
		((EditText) edit.findViewById(R.id.tel)).setText("13711112222");
		edit.findViewById(R.id.save).performClick();
		TestSupport.waitFor(edit::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		shadowOf(a).receiveResult(next.intent, Activity.RESULT_OK, null);
		TestSupport.waitFor(() -> "13711112222".equals(((SosNnumberInfo) list.getItemAtPosition(1)).phone));
	}

	@Test
	public void addedSosNumberDeletedButTheBoundOneKept() {
		TestSupport.answer(h -> ServerApi.addSosNumbers("13700000000", "奶奶", dId, h));
		TestSupport.answer(h -> ServerApi.addSosNumbers("13600000000", "外婆", dId, h));
		SosNumberActivity a = start(SosNumberActivity.class);
		ListView list = a.findViewById(R.id.sos_num_list);
		TestSupport.waitFor(() -> list.getCount() == 3);
		// Row 0 is the bound number. Its delete only shows a toast and the count stays at 3.
		slideAndRemove(list, 0);
		assertEquals("该号码不能删除", ShadowToast.getTextOfLatestToast());
		// Row 1 is deleted, and the next number moves up into its position.
		slideAndRemove(list, 1);
		TestSupport.waitFor(() -> list.getCount() == 2);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals("外婆 13600000000 未绑定", sosRow(list, 1));
	}

	@Test
	public void sosContactPickedFromTheAddressBook() {
		// A fake contacts provider under the contacts authority lets the picked contact be
		// resolved without a real address book.
		ShadowContentResolver.registerProviderInternal("com.android.contacts", new ContentProvider() {
			@Override
			public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
				// The lookup of the picked URI (contact 5) returns its name and id.
				if (uri.getPath().startsWith("/contacts/5")) {
					MatrixCursor c = new MatrixCursor(new String[] { Contacts.DISPLAY_NAME, Contacts._ID });
					c.addRow(new Object[] { "李老师", 5 });
					return c;
				}
				// Any other query is treated as the phone lookup. Only the exact selection
				// "contact_id = 5" yields numbers; any other wording gets an empty cursor.
				MatrixCursor c = new MatrixCursor(new String[] { Phone.NUMBER });
				if ((Phone.CONTACT_ID + " = 5").equals(selection)) {
					c.addRow(new Object[] { "13511112222" });
					c.addRow(new Object[] { "13544445555" });
				}
				return c;
			}

			@Override
			public boolean onCreate() {
				return true;
			}

			@Override
			public String getType(Uri uri) {
				return null;
			}

			@Override
			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}

			@Override
			public int delete(Uri uri, String selection, String[] args) {
				return 0;
			}

			@Override
			public int update(Uri uri, ContentValues values, String selection, String[] args) {
				return 0;
			}
		});
		AddSosNumberActivity add = Robolectric.buildActivity(AddSosNumberActivity.class,
				new Intent().putExtra("did", dId).putExtra("mode", 1)).setup().get();
		add.findViewById(R.id.telbook).performClick();
		IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(Contacts.CONTENT_URI, "5")));
		assertEquals("李老师", text(add, R.id.name));
		// The contact has two numbers, and the field ends up holding the second one.
		assertEquals("13544445555", text(add, R.id.tel));
		add.findViewById(R.id.save).performClick();
		TestSupport.waitFor(add::isFinishing);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		// Index 1, because index 0 is the number bound with the watch.
		SosNnumberInfo added = SosNumberBody.parseBody(TestSupport.answer(h -> ServerApi.querySosNumbers(dId, h))).bodys.sosList.get(1);
		assertEquals("李老师 13544445555", added.name + " " + added.phone);
	}

	/**
	 * Passes only "did", which is all the list screens are started with here.
	 */
	private <T extends Activity> T start(Class<T> screen) {
		return Robolectric.buildActivity(screen, new Intent().putExtra("did", dId)).setup().get();
	}

	/** The list's row at pos, once the list has laid it out. */
	private static View row(ListView list, int pos) {
		// getChildAt only covers laid-out rows, so the test waits until layout is done and the row
		// exists.
		TestSupport.waitFor(() -> !list.isLayoutRequested() && list.getChildCount() > pos);
		return list.getChildAt(pos);
	}

	/** Slides the row open with a left drag and taps its delete area. */
	private static void slideAndRemove(ListView list, int pos) {
		View row = row(list, pos);
		float y = row.getHeight() / 2f;
		// The drag runs from x 400 left to 0 in 20-pixel steps: 20 moves, 400 pixels in all.
		row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, y, 0));
		for (int x = 380; x >= 0; x -= 20) {
			row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, y, 0));
		// The row must have slid open first; otherwise tapping the holder would test nothing.
		assertTrue(row.getScrollX() > 0);
		row.findViewById(R.id.holder).performClick();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static String sosRow(ListView list, int pos) {
		View row = row(list, pos);
		return text(row, R.id.name) + " " + text(row, R.id.number) + " " + hint(row, R.id.state);
	}

	private static String hint(View v, int id) {
		return ((TextView) v.findViewById(id)).getHint().toString();
	}

	/** Opens the week dialog, taps the days at the positions given (0 = Monday) and saves. */
	private static void pickDays(AlarmSettingActivity s, int... days) {
		s.findViewById(R.id.alarm_day).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		GridView grid = d.findViewById(R.id.grid);
		for (int day : days) {
			// No view is passed, so the dialog has to react to the position alone.
			grid.performItemClick(null, day, day);
		}
		d.findViewById(R.id.save).performClick();
	}

	private static void editMessage(AlarmSettingActivity s, String message) {
		s.findViewById(R.id.alarm_message).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.fence_name)).setText(message);
		d.findViewById(R.id.save).performClick();
	}

	private static void pickTime(Activity a, int field, int hour, int minute) {
		a.findViewById(field).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((WheelView) d.findViewById(R.id.hour)).setCurrentItem(hour);
		((WheelView) d.findViewById(R.id.minute)).setCurrentItem(minute);
		d.findViewById(R.id.save).performClick();
	}

	private String commands() {
		// The raw text of what the server queued for this watch.
		return TestSupport.watch("commands", "dId", String.valueOf(dId));
	}

	private List<AlarmInfo> alarms() {
		return AlarmBody.parseBody(TestSupport.answer(h -> ServerApi.queryAlarmTimes(dId, h))).bodys.result;
	}

	private List<SilenceTimeInfo> silenceTimes() {
		return SilenceTimeBody.parseBody(TestSupport.answer(h -> ServerApi.querySilenceTime(dId, h))).bodys.result;
	}
}
