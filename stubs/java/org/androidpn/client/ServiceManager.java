// Stand-in for the androidpn push client's ServiceManager: the push server cannot be had, so this
// only records whether push is started (and with which notification icon); no connection is made.
package org.androidpn.client;

import android.content.Context;

public class ServiceManager {
	/** 推送是否已启动：登录时启动，退出登录时停止，各处 new 出来的实例共用 */
	private static boolean started = false;
	private static int startedNotificationIcon;

	private int notificationIcon;

	public ServiceManager(Context context) {
		// 没有推送服务器可连，Context 无需保留
	}

	public void setNotificationIcon(int iconId) {
		this.notificationIcon = iconId;
	}

	public void startService() {
		startedNotificationIcon = notificationIcon;
		started = true;
	}

	public void stopService() {
		started = false;
	}

	public static boolean isStarted() {
		return started;
	}

	/** 推送通知所用的图标（最近一次 startService 时设置的） */
	public static int getNotificationIcon() {
		return startedNotificationIcon;
	}
}
