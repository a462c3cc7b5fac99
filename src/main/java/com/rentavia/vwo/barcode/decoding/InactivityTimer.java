/*
 * Finishes the activity after five minutes without a call to onActivity. A single daemon-thread
 * scheduler holds at most one pending finish task. Each onActivity cancels that task and schedules
 * a fresh one; the constructor starts the first countdown. shutdown cancels the pending task and
 * stops the scheduler, after which onActivity schedules nothing.
 */
package com.rentavia.vwo.barcode.decoding;

import android.app.Activity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 扫描界面长时间（5分钟）没有扫到结果时关闭界面，省电。每次有结果调用onActivity重新计时。
 */
public final class InactivityTimer {

	/**
	 * 5 * 60 = 300 seconds.
	 */
	private static final int INACTIVITY_DELAY_SECONDS = 5 * 60;

	private final ScheduledExecutorService inactivityTimer = Executors
			.newSingleThreadScheduledExecutor(new DaemonThreadFactory());
	private final Activity activity;
	private ScheduledFuture<?> inactivityFuture = null;

	public InactivityTimer(Activity activity) {
		this.activity = activity;
		onActivity();
	}

	public void onActivity() {
		cancel();
		// Scheduling on a shut-down executor throws RejectedExecutionException, so calls after
		// shutdown() are ignored.
		if (!inactivityTimer.isShutdown()) {
			inactivityFuture = inactivityTimer.schedule(new Runnable() {
				@Override
				public void run() {
					// Called on the scheduler's thread, not the UI thread.
					activity.finish();
				}
			}, INACTIVITY_DELAY_SECONDS, TimeUnit.SECONDS);
		}
	}

	private void cancel() {
		if (inactivityFuture != null) {
			// true interrupts the task if it is already running.
			inactivityFuture.cancel(true);
			inactivityFuture = null;
		}
	}

	public void shutdown() {
		cancel();
		inactivityTimer.shutdown();
	}

	private static final class DaemonThreadFactory implements ThreadFactory {
		@Override
		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable);
			// A daemon thread does not keep the process alive if shutdown() is never called.
			thread.setDaemon(true);
			return thread;
		}
	}
}
