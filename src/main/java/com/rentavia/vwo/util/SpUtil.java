/*
 * Reads the selected device's id and user name from the same preferences file
 * SharedPreferencesUtils uses, under keys from UserInfo; a missing key gives an empty string. Each
 * getInstance call returns a new wrapper that is built on the application context.
 */
package com.rentavia.vwo.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 读取当前选中的设备（登录/切换设备时保存在 "preferences_key" 里）。
 */
public class SpUtil {

	private SharedPreferences sp;

	private SpUtil(Context context) {
		sp = context.getApplicationContext().getSharedPreferences("preferences_key", Context.MODE_PRIVATE);
	}

	public static SpUtil getInstance(Context context) {
		return new SpUtil(context);
	}

	/** 当前选中设备的id */
	public String getSelectedDeviceID() {
		return sp.getString(UserInfo.LAST_DEVICE_ID, "");
	}

	/** 当前选中设备的使用者名字 */
	public String getSelectedDeviceName() {
		return sp.getString(UserInfo.LAST_DEVICE_UERE_NAME, "");
	}
}
