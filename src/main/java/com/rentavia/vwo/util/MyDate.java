/*
 * Returns today's date as "yyyy-MM-dd", formatted with the English locale instead of the device
 * default that AndroidUtil.getCurrentDate uses.
 */
package com.rentavia.vwo.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MyDate {

	private MyDate() {
	}

	/** 今天 "yyyy-MM-dd" */
	public static String getDateEN2() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
	}
}
