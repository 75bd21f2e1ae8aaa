package com.belvevex.ega.childwatch.wheel;

/**
 * 数字 数据(minValue~maxValue)，可指定格式如 "%02d"
 */
public class NumericWheelAdapter implements WheelAdapter {

	private int minValue;
	private int maxValue;
	private String format;
	private String value;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this(minValue, maxValue, null);
	}

	public NumericWheelAdapter(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < getItemsCount()) {
			int v = minValue + index;
			return format != null ? String.format(format, v) : Integer.toString(v);
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	@Override
	public int getMaximumLength() {
		return Integer.toString(maxValue).length();
	}

	public String getValues() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
