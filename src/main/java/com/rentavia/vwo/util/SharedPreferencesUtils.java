/*
 * Stores and reads single values in one private preferences file, picking the typed setter or
 * getter from the runtime class of the object passed in. put and remove write synchronously with
 * commit. get needs a default of the same type that was stored.
 */
package com.rentavia.vwo.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 读写 "preferences_key" 文件。值按传入对象的类型保存（String/Integer/Boolean/Float/Long），
 * get 按默认值的类型读取。
 */
public class SharedPreferencesUtils {

	/** 保存在手机里面的文件名 */
	public static final String FILE_NAME = "preferences_key";

	private SharedPreferencesUtils() {
	}

	public static void put(Context context, String key, Object object) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		if (object instanceof String) {
			editor.putString(key, (String) object);
		} else if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		} else {
			// Any other type, null included, is stored as its String.valueOf text, so null becomes
			// the string "null" and reading it back needs a String default.
			editor.putString(key, String.valueOf(object));
		}
		// commit writes before returning, so a following get sees the value, but it blocks the
		// calling thread.
		editor.commit();
	}

	public static Object get(Context context, String key, Object defaultObject) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

		// The default's type picks the getter; reading a key stored as an Integer with a String
		// default makes SharedPreferences throw ClassCastException.
		if (defaultObject instanceof String) {
			return sp.getString(key, (String) defaultObject);
		} else if (defaultObject instanceof Integer) {
			return sp.getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Float) {
			return sp.getFloat(key, (Float) defaultObject);
		} else if (defaultObject instanceof Long) {
			return sp.getLong(key, (Long) defaultObject);
		}
		// A default of any other type, null included, falls back to reading a String with a null
		// default.
		return sp.getString(key, null);
	}

	/** 移除某个key对应的值 */
	public static void remove(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		sp.edit().remove(key).commit();
	}

	/** 是否已经保存了某个key */
	public static boolean contains(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		return sp.contains(key);
	}
}
