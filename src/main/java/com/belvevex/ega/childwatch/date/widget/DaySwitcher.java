package com.belvevex.ega.childwatch.date.widget;

import java.util.Calendar;

/**
 * 当前查看的日期(默认今天)，可切换到前一天、后一天；月份为1~12
 */
public class DaySwitcher {

	private int currentYear;
	private int currentMonth;
	private int currentDay;

	public DaySwitcher() {
		Calendar calendar = Calendar.getInstance();
		currentYear = calendar.get(Calendar.YEAR);
		currentMonth = calendar.get(Calendar.MONTH) + 1;
		currentDay = calendar.get(Calendar.DAY_OF_MONTH);
	}

	public int getCurrentYear() {
		return currentYear;
	}

	public void setCurrentYear(int currentYear) {
		this.currentYear = currentYear;
	}

	public int getCurrentMonth() {
		return currentMonth;
	}

	public void setCurrentMonth(int currentMonth) {
		this.currentMonth = currentMonth;
	}

	public int getCurrentDay() {
		return currentDay;
	}

	public void setCurrentDay(int currentDay) {
		this.currentDay = currentDay;
	}

	public void switchToLast() {
		switchDays(-1);
	}

	public void switchToNext() {
		switchDays(1);
	}

	private void switchDays(int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(currentYear, currentMonth - 1, currentDay);
		calendar.add(Calendar.DAY_OF_MONTH, days);
		currentYear = calendar.get(Calendar.YEAR);
		currentMonth = calendar.get(Calendar.MONTH) + 1;
		currentDay = calendar.get(Calendar.DAY_OF_MONTH);
	}
}
