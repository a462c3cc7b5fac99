/*
 * Maps indexes 0 to count-1 onto evenly spaced integers starting at minValue and onto their
 * display text, which WheelView counts and draws.
 */
package com.rentavia.vwo.view.wheelview.adapter;

import android.content.Context;

/**
 * 数字滚轮的数据：从minValue到maxValue，每项相差offset（默认1）。
 * 例如(500, 50000)、offset 500时共100项，第i项为500 + i * 500。
 */
public class NumericWheelAdapter {

	private int minValue;
	private int maxValue;
	private String format;
	private String label = "";
	private int offset = 1;

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this(context, minValue, maxValue, null);
	}

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	/**
	 * 每项数字后面显示的单位
	 */
	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * 相邻两项之间的差值
	 */
	public void setOffset(int offset) {
		this.offset = offset;
	}

	public int getItemsCount() {
		// Integer division drops a partial last step: 0 to 10 with offset 3 gives 4 items (0, 3,
		// 6, 9), so maxValue shows only if it is reached exactly.
		return (maxValue - minValue) / offset + 1;
	}

	public int getItemValue(int index) {
		// There is no range check here; only getItemText limits the index.
		return minValue + index * offset;
	}

	public String getItemText(int index) {
		// An out-of-range index gives null, which WheelView skips when drawing.
		if (index >= 0 && index < getItemsCount()) {
			int value = getItemValue(index);
			// The value goes through String.format when a format was given, and the label is
			// appended after it.
			String text = format != null ? String.format(format, value) : Integer.toString(value);
			return text + label;
		}
		return null;
	}
}
