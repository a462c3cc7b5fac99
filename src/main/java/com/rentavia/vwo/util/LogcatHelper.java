/*
 * Copies this process's logcat lines into a timestamped file on a background thread. getInstance
 * creates the one helper and picks the log directory: external storage when mounted, internal
 * files otherwise. start launches a LogDumper that runs "logcat -v time" and keeps only the lines
 * containing the process id; stop asks it to end. Each start after a stop opens a new file.
 */
package com.rentavia.vwo.util;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 调试时把本进程的 logcat 输出保存到 /sdcard/Rentavia/log/ 下的文件里（每次启动一个文件）。
 */
public class LogcatHelper {

	private static LogcatHelper INSTANCE = null;
	/**
	 * Static, but it is set in the constructor, so the first getInstance call fixes the directory.
	 */
	private static String PATH_LOGCAT;
	private LogDumper mLogDumper = null;
	private int mPId;

	private LogcatHelper(Context context) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			PATH_LOGCAT = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
					+ "Rentavia" + File.separator + "log";
		} else {
			PATH_LOGCAT = context.getFilesDir().getAbsolutePath() + File.separator + "log";
		}
		File file = new File(PATH_LOGCAT);
		if (!file.exists()) {
			file.mkdirs();
		}
		mPId = android.os.Process.myPid();
	}

	public static LogcatHelper getInstance(Context context) {
		if (INSTANCE == null) {
			INSTANCE = new LogcatHelper(context);
		}
		return INSTANCE;
	}

	public void start() {
		if (mLogDumper == null) {
			// A dumper is created only when none exists, so repeated start calls do not open extra
			// files.
			mLogDumper = new LogDumper(String.valueOf(mPId), PATH_LOGCAT);
			mLogDumper.start();
		}
	}

	public void stop() {
		if (mLogDumper != null) {
			// Clearing the field lets the next start create a fresh dumper; the old thread sees
			// the flag only after its next line arrives.
			mLogDumper.stopLogs();
			mLogDumper = null;
		}
	}

	private class LogDumper extends Thread {

		private Process logcatProc;
		private BufferedReader mReader = null;
		private boolean mRunning = true;
		private String cmds;
		private String mPID;
		private FileOutputStream out = null;

		public LogDumper(String pid, String dir) {
			mPID = pid;
			try {
				String name = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.getDefault()).format(new Date());
				// If the file cannot be opened, out stays null; the thread still runs but writes
				// nothing.
				out = new FileOutputStream(new File(dir, "rentavia-" + name + ".log"));
			} catch (IOException e) {
				e.printStackTrace();
			}
			cmds = "logcat -v time";
		}

		public void stopLogs() {
			mRunning = false;
		}

		@Override
		public void run() {
			try {
				logcatProc = Runtime.getRuntime().exec(cmds);
				mReader = new BufferedReader(new InputStreamReader(logcatProc.getInputStream()), 1024);
				String line;
				while (mRunning && (line = mReader.readLine()) != null) {
					// The command reads the whole device log, so a line is kept when its text
					// contains the pid string.
					if (out != null && line.contains(mPID)) {
						out.write((line + "\n").getBytes());
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// The logcat process is destroyed and both streams closed however the loop ends.
				if (logcatProc != null) {
					logcatProc.destroy();
					logcatProc = null;
				}
				try {
					if (mReader != null) {
						mReader.close();
						mReader = null;
					}
					if (out != null) {
						out.close();
						out = null;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
