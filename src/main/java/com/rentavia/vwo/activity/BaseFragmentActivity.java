/*
 * Gives screens built on support fragments the same lifecycle bookkeeping as BaseActivity. There
 * is no system title, and the screen is registered with MyApplication from create to destroy.
 * frontActivity is set on resume.
 */
package com.rentavia.vwo.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.rentavia.vwo.application.MyApplication;
import com.rentavia.vwo.util.RentaviaCommonConstants;

/**
 * 使用 support fragment 的界面的基类（界面自己 setContentView）。和 BaseActivity 一样：不要系统标题，
 * 加入/移出 MyApplication 的界面列表，显示时记为当前界面。
 */
public class BaseFragmentActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to precede setContentView, which subclasses call only after super.onCreate returns.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplication.getApp().addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		RentaviaCommonConstants.frontActivity = this;
	}

	@Override
	protected void onDestroy() {
		MyApplication.getApp().removeActivity(this);
		// Another screen may already have resumed and replaced the entry, so only this screen's
		// own entry is cleared.
		if (RentaviaCommonConstants.frontActivity == this) {
			RentaviaCommonConstants.frontActivity = null;
		}
		super.onDestroy();
	}
}
