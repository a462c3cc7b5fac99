/*
 * Keeps the owning Activity only as a WeakReference in mActivity; subclasses call mActivity.get(),
 * which returns null once the Activity has been collected.
 */
package com.rentavia.vwo;

import android.app.Activity;
import android.os.Handler;

import java.lang.ref.WeakReference;

/**
 * 界面用的 Handler：只弱引用所在的 Activity，界面关闭后不会因为还有消息没处理而泄漏。
 * 子类重写 handleMessage(Message) 处理消息。
 */
public class BaseHandler extends Handler {

	protected WeakReference<Activity> mActivity;

	public BaseHandler(Activity activity) {
		mActivity = new WeakReference<Activity>(activity);
	}
}
