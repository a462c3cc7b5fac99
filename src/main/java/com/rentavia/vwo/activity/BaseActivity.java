/*
 * Base for plain screens. It removes the system title and registers the screen with MyApplication
 * on create, then unregisters it on destroy. It also records the resumed screen in
 * RentaviaCommonConstants.frontActivity.
 */
package com.rentavia.vwo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.rentavia.vwo.application.MyApplication;
import com.rentavia.vwo.util.RentaviaCommonConstants;

/**
 * 普通界面的基类：界面自带标题栏（ViewTitleBar），不要系统标题；创建时加入 MyApplication 的界面列表
 * （退出登录等调用 exit() 时一起关闭），销毁时移除；显示时记为当前界面。
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, so subclasses call super.onCreate
		// before setting their layout, as they do here.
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
		// Cleared only while this screen is still the recorded one, so a newer front screen is not
		// erased.
		if (RentaviaCommonConstants.frontActivity == this) {
			RentaviaCommonConstants.frontActivity = null;
		}
		super.onDestroy();
	}
}
