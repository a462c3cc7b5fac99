/*
 * Stateless helpers for the UI: locale and app version, comparing dotted version strings, screen
 * metrics and dp conversion, checking which screen is in front, opening app settings, and
 * converting between Date and the "yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss" strings. The date helpers
 * build on each other. formatDateTime parses with to2Date and howMuchDayInMonth with toDate, while
 * getCurrentDate and getFirstDay format with toString. Every formatter is created per call, so no
 * SimpleDateFormat is shared between threads.
 */
package com.rentavia.vwo.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 系统相关的工具：语言、版本、屏幕、日期换算。日期一律用 "yyyy-MM-dd"，服务器时间用
 * "yyyy-MM-dd HH:mm:ss"。
 */
public class AndroidUtil {

	private AndroidUtil() {
	}

	private static Locale getLocale(Context context) {
		return context.getResources().getConfiguration().locale;
	}

	/** 系统语言是否为中文 */
	public static boolean isZh(Context context) {
		// Only the language code is compared, so zh-CN, zh-HK and zh-TW all count as Chinese.
		return "zh".equals(getLanguage(context));
	}

	/** 系统语言，如 "zh"、"en" */
	public static String getLanguage(Context context) {
		return getLocale(context).getLanguage();
	}

	/** 系统国家/地区，如 "CN"、"HK"、"TW" */
	public static String getCountry(Context context) {
		return getLocale(context).getCountry();
	}

	/** 当前应用的版本名 */
	public static String getVersion(Context context) {
		try {
			// A failed package lookup gives an empty string, not null.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/** 按“.”分段逐段比较数字的版本号，1.10 新于 1.9；前者新返回正数 */
	public static int compareVersion(String version, String other) {
		String[] a = version.split("\\."), b = other.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			// A missing segment counts as 0, so "1.2" equals "1.2.0". Comparing "1.10" with "1.9"
			// gives 10 - 9 = 1. A non-numeric segment makes parseInt throw NumberFormatException.
			int diff = (i < a.length ? Integer.parseInt(a[i]) : 0) - (i < b.length ? Integer.parseInt(b[i]) : 0);
			if (diff != 0) {
				return diff;
			}
		}
		return 0;
	}

	/** 屏幕宽度（像素） */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** 屏幕高度（像素） */
	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** 屏幕缩放比例（dp 与像素之比） */
	public static float getRATIO() {
		// Reads the system resources, so no Context is needed; dipToPx reads the same density from
		// the given context instead.
		return Resources.getSystem().getDisplayMetrics().density;
	}

	/** dp 转像素 */
	public static int dipToPx(Context context, int dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 +
		// 0.5 = 5 px.
		return (int) (dip * scale + 0.5f);
	}

	/**
	 * 该界面是否在前台：前台界面（各界面 onResume 时记在 RentaviaCommonConstants.frontActivity）是这个类，
	 * 或是正显示着这个类的 fragment。tab 里的子界面也会记为前台界面。
	 */
	public static boolean isForeground(Context context, String className) {
		// The answer rests entirely on frontActivity being kept current; while it is null, no
		// screen counts as in front.
		Activity front = RentaviaCommonConstants.frontActivity;
		if (front == null) {
			return false;
		}
		if (front.getClass().getName().equals(className)) {
			return true;
		}
		if (front instanceof FragmentActivity) {
			// Only attached, visible fragments count, and list entries can be null, so each one is
			// checked before use.
			List<Fragment> fragments = ((FragmentActivity) front).getSupportFragmentManager().getFragments();
			if (fragments != null) {
				for (Fragment fragment : fragments) {
					if (fragment != null && fragment.isVisible() && fragment.getClass().getName().equals(className)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/** 打开本应用的系统设置页（如打开录音权限） */
	public static void openSetting(Context context) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.fromParts("package", context.getPackageName(), null));
		// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK;
		// without it startActivity throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** 服务器时间 "yyyy-MM-dd HH:mm:ss" 转成本地格式的日期时间显示 */
	public static String formatDateTime(Context context, String dateTime) {
		Date date = to2Date(dateTime);
		if (date == null) {
			// A string that does not parse is shown unchanged instead of failing.
			return dateTime;
		}
		// Shows a numeric date plus the time, following the device locale and its 12/24-hour
		// setting.
		return DateUtils.formatDateTime(context, date.getTime(),
				DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_NUMERIC_DATE);
	}

	/** 今天 "yyyy-MM-dd" */
	public static String getCurrentDate() {
		return toString(new Date());
	}

	/** "yyyy-MM-dd" 转日期，格式不对返回 null */
	public static Date toDate(String date) {
		try {
			// The default parser is lenient, so an out-of-range day such as day 30 of February
			// rolls into the next month. Only text that does not fit the pattern gives null.
			return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** "yyyy-MM-dd HH:mm:ss" 转日期，格式不对返回 null */
	public static Date to2Date(String dateTime) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(dateTime);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 日期转 "yyyy-MM-dd" */
	public static String toString(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
	}

	/** date 之后 day 天（可为负）的日期 */
	public static Date getDateAfter(Date date, int day) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Calendar.add carries across month and year ends, so one day after a month's last day is
		// the first of the next month.
		calendar.add(Calendar.DAY_OF_MONTH, day);
		return calendar.getTime();
	}

	/** date 所在月之后 month 个月（可为负）的月份 "yyyy-MM" */
	public static String getnextmonth(Date date, int month) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Only year and month are printed, so the day just has to stay valid through the add; day
		// 1 always does.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.add(Calendar.MONTH, month);
		return new SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(calendar.getTime());
	}

	/** 本月之后 month 个月（可为负）那个月的第一天 "yyyy-MM-dd" */
	public static String getFirstDay(int month) {
		Calendar calendar = Calendar.getInstance();
		// Setting day 1 before adding keeps the result on the first of the target month. For
		// example, -1 gives the first day of the previous month, and adding past December moves
		// the year.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.add(Calendar.MONTH, month);
		return toString(calendar.getTime());
	}

	/** "yyyy-MM-dd" 所在月的天数 */
	public static int howMuchDayInMonth(String date) {
		Calendar calendar = Calendar.getInstance();
		// The date must be in "yyyy-MM-dd" form; getActualMaximum then gives 28 to 31, depending
		// on the month and on leap years.
		calendar.setTime(toDate(date));
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}
}
