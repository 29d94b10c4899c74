package com.torvevo.pandatv.ui.user.widget;

/**
 * Wheel items for the whole numbers from minValue to maxValue, each written with the given
 * String.format pattern ("%02d" gives 01, 02, ...) or as plain digits when there is none.
 */
public class NumericWheelAdapter implements WheelAdapter {
	private int minValue;
	private int maxValue;
	private String format;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this(minValue, maxValue, null);
	}

	public NumericWheelAdapter(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public int getItemsCount() {
		return Math.max(maxValue - minValue + 1, 0);
	}

	/**
	 * Index 0 is minValue. Null for an index outside the range.
	 */
	@Override
	public String getItem(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		return valueText(minValue + index);
	}

	/**
	 * Characters of the longest item, which is the text of one of the two ends (a minus sign
	 * counts).
	 */
	@Override
	public int getMaximumLength() {
		return Math.max(valueText(minValue).length(), valueText(maxValue).length());
	}

	private String valueText(int value) {
		return format != null ? String.format(format, value) : Integer.toString(value);
	}
}
