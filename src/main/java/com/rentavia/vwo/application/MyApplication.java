/*
 * Sets up process-wide state at launch and stores the instance and application context in static
 * fields. At launch it opens the SQLite database and the "preferences_key" preferences, and starts
 * the push service only if a token is saved. It also makes the storage directory, clears one
 * leftover chat flag, and creates the shared Volley queue before initialising the common
 * constants. It keeps a list of registered activities so exit() can finish them all together.
 */
package com.rentavia.vwo.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.rentavia.vwo.R;
import com.rentavia.vwo.sqlite.MySqliteHelper;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.SharedPreferencesUtils;

import java.io.File;
import java.util.ArrayList;

import org.androidpn.client.ServiceManager;

public class MyApplication extends Application {

	/**
	 * Assigned in onCreate; getApp returns it from then on.
	 */
	private static MyApplication mAppApplication;
	private static Context appContext;
	public ArrayList<Activity> activityList;
	public static RequestQueue mQueue;

	/** 保存信息的SharedPreferences */
	public SharedPreferences sp;

	@Override
	public void onCreate() {

		super.onCreate();
		mAppApplication = this;
		appContext = getApplicationContext();

		// 初始化数据库
		MySqliteHelper help = new MySqliteHelper(getApplicationContext());
		// Asking for a readable database makes the helper open it at startup rather than on first
		// use.
		help.getReadableDatabase();

		// 获取/创建sp对象
		sp = getSharedPreferences("preferences_key", Context.MODE_PRIVATE);

		// 当已登录后，即可推送
		if (!TextUtils.isEmpty(sp.getString("token", ""))) {
			// A missing or empty token skips this; nothing in this class starts the service later.
			ServiceManager serviceManager = new ServiceManager(this);
			serviceManager.setNotificationIcon(R.drawable.applogo);
			serviceManager.startService();
		}
		File file = new File("/sdcard/Rentavia/");
		if (!file.exists())
			file.mkdir();

		clsLiaobaSp();

		// Static so any class can queue requests, but it stays null until onCreate has run.
		mQueue = Volley.newRequestQueue(this);

		// 初始化公用常量
		RentaviaCommonConstants.init(getApplicationContext());
	}

	/**
	 * When LIAOBA_CHAT_RECORDID holds a record ID other than "0" and the matching
	 * "liaoba_if_allow_chat_<id>" key exists, the key is removed and the ID reset to "0". For
	 * "17", liaoba_if_allow_chat_17 is deleted. If that key is absent, the ID is left as it was.
	 */
	private void clsLiaobaSp() {
		if (SharedPreferencesUtils.contains(this, "LIAOBA_CHAT_RECORDID")) {
			String oldID = (String) SharedPreferencesUtils.get(this, "LIAOBA_CHAT_RECORDID", "0");
			if (!"0".equals(oldID)) {
				if (SharedPreferencesUtils.contains(this, "liaoba_if_allow_chat_" + oldID)) {
					SharedPreferencesUtils.remove(this, "liaoba_if_allow_chat_" + oldID);
					SharedPreferencesUtils.put(this, "LIAOBA_CHAT_RECORDID", "0");
				}
			}
		}

	}

	public static MyApplication getApp() {
		if (mAppApplication == null) {
			mAppApplication = new MyApplication();
		}
		return mAppApplication;
	}

	public static Context getContext() {
		return appContext;
	}

	// 添加Activity到容器中
	public void addActivity(Activity acitivity) {
		if (activityList == null)
			activityList = new ArrayList<Activity>();
		activityList.add(acitivity);
	}

	/**
	 * Creating the list here lets a removal that comes before any add run without a null check
	 * failing.
	 */
	public void removeActivity(Activity acitivity) {
		if (activityList == null)
			activityList = new ArrayList<Activity>();
		activityList.remove(acitivity);
	}

	// 清空容器
	public void clearActivity() {
		activityList.clear();
	}

	// 遍历所有Activity并finish
	public void exit() {
		// Each non-null activity is finished, then the list is emptied; any exception is printed
		// and swallowed, so exit never throws.
		try {
			if (activityList != null) {
				for (Activity activity : activityList) {
					if (activity != null) {
						activity.finish();
					}
				}
				clearActivity();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
