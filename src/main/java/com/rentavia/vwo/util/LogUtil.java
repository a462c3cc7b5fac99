/*
 * Forwards info and debug messages to android.util.Log only while Constats.isDebug is on; a null
 * message is logged as the text "null".
 */
package com.rentavia.vwo.util;

import android.util.Log;

/**
 * 日志工具：只在 Constats.isDebug 打开时输出。
 */
public class LogUtil {

	private LogUtil() {
	}

	public static void i(String tag, String msg) {
		if (Constats.isDebug) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void d(String tag, String msg) {
		if (Constats.isDebug) {
			Log.d(tag, String.valueOf(msg));
		}
	}
}
