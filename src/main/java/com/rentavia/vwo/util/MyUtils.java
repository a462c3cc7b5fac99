/*
 * Converts dp to pixels by delegating to AndroidUtil.dipToPx, with the same rounding.
 */
package com.rentavia.vwo.util;

import android.content.Context;

public class MyUtils {

	private MyUtils() {
	}

	/** dp 转像素 */
	public static int dip2px(Context context, int dpValue) {
		return AndroidUtil.dipToPx(context, dpValue);
	}
}
