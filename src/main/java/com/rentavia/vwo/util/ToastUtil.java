/*
 * Shows at most one toast at a time. Each call removes the pending cancel task and cancels the
 * previous toast, then shows the new one and schedules its cancel on the main looper after the
 * given milliseconds.
 */
package com.rentavia.vwo.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 提示工具：同一时间只显示一个 Toast，显示的时长以毫秒给出（到时取消）。
 */
public class ToastUtil {

	private static Toast mToast;
	private static Handler mHandler = new Handler(Looper.getMainLooper());
	private static Runnable cancelRunnable = new Runnable() {
		@Override
		public void run() {
			if (mToast != null) {
				mToast.cancel();
				mToast = null;
			}
		}
	};

	private ToastUtil() {
	}

	public static void showToast(Context context, int resId, int duration) {
		showToast(context, context.getResources().getString(resId), duration);
	}

	public static void showToast(Context context, String text, int duration) {
		mHandler.removeCallbacks(cancelRunnable);
		if (mToast != null) {
			mToast.cancel();
		}
		// Toast 只有 SHORT(2秒)/LONG(3.5秒) 两种，超过2秒的用 LONG，再按毫秒数取消
		mToast = Toast.makeText(context.getApplicationContext(), text,
				duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		mToast.show();
		// The cancel runs on the UI thread. For example, 1500 picks SHORT and cancels after 1.5 s.
		mHandler.postDelayed(cancelRunnable, duration);
	}
}
