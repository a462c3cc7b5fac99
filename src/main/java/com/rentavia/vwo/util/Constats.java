/*
 * App-wide settings read once at class load: the two server base URLs, the debug switch that
 * LogUtil and log capture depend on, and the fallback watch model.
 */
package com.rentavia.vwo.util;

/**
 * 全局常量。服务器地址可用系统属性 rentavia.http.url / rentavia.web.http.url 覆盖，两者都以 "/" 结尾，
 * 调用处直接拼接 "hm/..." 或 "oms/..."。
 */
public class Constats {

	/** 接口服务器地址（hm/...） */
	public static final String RENTAVIA_HTTP_URL = System.getProperty("rentavia.http.url", "http://service.example:8090/");

	/** 网页服务器地址（oms/...） */
	public static final String RENTAVIA_WEB_HTTP_URL = System.getProperty("rentavia.web.http.url", "http://service.example:8090/");

	/** 调试开关：打开时记录日志并把 logcat 保存到文件 */
	public static boolean isDebug = false;

	/** 没有绑定设备时默认的手表型号 */
	public static final String CURRENT_DEFALT_WATCH = "w8";

	private Constats() {
	}
}
