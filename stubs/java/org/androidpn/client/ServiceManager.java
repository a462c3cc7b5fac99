// Stand-in for the androidpn push client's ServiceManager: the push server cannot be had, so this
// only records whether push is started; no connection is made and no notification is shown.
package org.androidpn.client;

import android.content.Context;

public class ServiceManager {
	/** 推送是否已启动：登录时启动，退出登录时停止，各处 new 出来的实例共用 */
	private static boolean started = false;

	public ServiceManager(Context context) {
		// 没有推送服务器可连，Context 无需保留
	}

	/** 不显示推送通知，图标无处可用 */
	public void setNotificationIcon(int iconId) {
	}

	public void startService() {
		started = true;
	}

	public void stopService() {
		started = false;
	}

	public static boolean isStarted() {
		return started;
	}
}
