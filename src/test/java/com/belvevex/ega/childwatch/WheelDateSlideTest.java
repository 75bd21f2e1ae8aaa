package com.belvevex.ega.childwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belvevex.ega.R;
import com.belvevex.ega.childwatch.date.widget.DaySwitcher;
import com.belvevex.ega.childwatch.dialog.MonthDayBrowseDialog;
import com.belvevex.ega.childwatch.wheel.NumericWheelAdapter;
import com.belvevex.ega.childwatch.wheel.OnWheelChangedListener;
import com.belvevex.ega.childwatch.wheel.WheelView;
import com.belvevex.ega.childwatch.widget.SlideView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The rules of the wheel, the day cursor, the month pop-up and the sliding row. */
@RunWith(RobolectricTestRunner.class)
public class WheelDateSlideTest {

	private Activity activity;
	/**
	 * Listeners append here, and each test reads only what it logged itself.
	 */
	private List<String> reported = new ArrayList<String>();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void wheelTellsListenersOnSetCurrentItemAndShowsNumbers() {
		WheelView wheel = new WheelView(activity, null);
		NumericWheelAdapter minutes = new NumericWheelAdapter(0, 59, "%02d");
		wheel.setAdapter(minutes);
		wheel.setCyclic(true);
		wheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView w, int oldValue, int newValue) {
				reported.add(oldValue + ">" + newValue);
			}
		});
		// Repeating the same item reports nothing. On a cyclic wheel, -1 wraps to the last item,
		// 59.
		wheel.setCurrentItem(7);
		wheel.setCurrentItem(7);
		wheel.setCurrentItem(-1);
		assertEquals("[0>7, 7>59]", reported.toString());
		assertEquals("59", minutes.getItem(wheel.getCurrentItem()));
		// Both bounds are included: 1900 to 2000 is 101 items, and index 101 is out of range.
		NumericWheelAdapter years = new NumericWheelAdapter(1900, 2000);
		assertEquals(101, years.getItemsCount());
		assertEquals("1900", years.getItem(0));
		assertNull(years.getItem(101));
	}

	@Test
	public void daySwitcherStartsTodayAndCrossesMonthAndYearEnds() {
		DaySwitcher days = new DaySwitcher();
		Calendar now = Calendar.getInstance();
		// getCurrentMonth is 1-based, while Calendar.MONTH is 0-based.
		assertEquals(now.get(Calendar.MONTH) + 1, days.getCurrentMonth());
		assertEquals(now.get(Calendar.DAY_OF_MONTH), days.getCurrentDay());
		days.setCurrentYear(2020);
		days.setCurrentMonth(3);
		days.setCurrentDay(1);
		// One day back from 2020-03-01 lands on 29 February because 2020 is a leap year.
		days.switchToLast();
		assertEquals("2020-2-29", date(days));
		days.switchToNext();
		assertEquals("2020-3-1", date(days));
		days.setCurrentYear(2019);
		days.setCurrentMonth(12);
		days.setCurrentDay(31);
		days.switchToNext();
		assertEquals("2020-1-1", date(days));
		days.switchToLast();
		assertEquals("2019-12-31", date(days));
	}

	@Test
	public void monthPopupReportsTheDayTapped() {
		MonthDayBrowseDialog popup = new MonthDayBrowseDialog(activity);
		popup.setmOnChangedListener(new MonthDayBrowseDialog.OnCheckedDateChangeListener() {
			@Override
			public void onChange(int year, int month, int day) {
				reported.add(year + "-" + month + "-" + day);
			}
		});
		popup.setDate(2020, 3, 15);
		View content = popup.getContentView();
		TextView header = (TextView) content.findViewById(R.id.checked_month_and_year);
		content.findViewById(R.id.next_month).performClick();
		assertEquals("2020年04月", header.getText().toString());
		content.findViewById(R.id.last_month).performClick();
		assertEquals("2020年03月", header.getText().toString());
		// The month arrows change only the header and tell the listener nothing.
		assertTrue(reported.isEmpty());

		content.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		content.layout(0, 0, 700, content.getMeasuredHeight());
		View month = content.findViewById(R.id.day_browse_view);
		// If the month view takes the full 700, then w = 100 and h = 66, so the tap lands at (250,
		// 99). This assumes cells are two thirds as tall as they are wide.
		int w = month.getWidth() / 7;
		int h = w * 2 / 3;
		// 2020-03-10 is a Tuesday (third column) in the second week
		month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, w * 3 - w / 2, h * 2 - h / 2, 0));
		// Only ACTION_DOWN is sent, so the date is reported on the press.
		assertEquals("[2020-3-10]", reported.toString());
	}

	@Test
	public void slidingRowOpensOnLeftDragAndClosesOnShrink() {
		final SlideView slide = new SlideView(activity);
		slide.setContentView(new TextView(activity));
		FrameLayout list = new FrameLayout(activity);
		list.addView(slide);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 100);
		slide.setOnSlideListener(new SlideView.OnSlideListener() {
			@Override
			public void onSlide(View view, int status) {
				assertSame(slide, view);
				reported.add(String.valueOf(status));
			}
		});
		// A drag 200 pixels to the left, from x 400 to x 200.
		int[][] drag = { { MotionEvent.ACTION_DOWN, 400 }, { MotionEvent.ACTION_MOVE, 300 },
				{ MotionEvent.ACTION_MOVE, 200 }, { MotionEvent.ACTION_UP, 200 } };
		for (int[] e : drag) {
			slide.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], e[1], 50, 0));
		}
		settle(slide);
		int holderWidth = slide.findViewById(R.id.holder).getWidth();
		assertTrue(holderWidth > 0);
		assertEquals(holderWidth, slide.getScrollX());
		// One drag reports status 1 and then status 2, in that order.
		assertEquals("[1, 2]", reported.toString());

		slide.shrink();
		settle(slide);
		assertEquals(0, slide.getScrollX());
	}

	private static void settle(SlideView slide) {
		// Lets the scroll animation run out; computeScroll then applies the scroller's final
		// position.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		slide.computeScroll();
	}

	private static String date(DaySwitcher days) {
		return days.getCurrentYear() + "-" + days.getCurrentMonth() + "-" + days.getCurrentDay();
	}
}
