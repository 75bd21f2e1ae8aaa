package com.belvevex.ega.childwatch.vo;

/**
 * 闹钟重复日期选择中的一天
 */
public class AlarmWeekSelectEntity {

	private boolean selected;
	private String text;
	private int week; // 1=周一 … 7=周日

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setWeek(int week) {
		this.week = week;
	}
}
