/*
 * Encodes bytes as a single-line URL-safe Base64 string, for use inside request paths.
 */
package com.rentavia.vwo.util;

import android.util.Base64;

public class Base64Util {

	private Base64Util() {
	}

	/**
	 * Base64 编码。结果放在请求地址的路径里，所以不换行，并用 URL 安全的字符（'-' '_' 代替 '+' '/'）。
	 */
	public static String getBase64(byte[] bytes) {
		return Base64.encodeToString(bytes, Base64.NO_WRAP | Base64.URL_SAFE);
	}
}
