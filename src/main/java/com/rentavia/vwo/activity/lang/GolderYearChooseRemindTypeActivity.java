/*
 * Lets the user pick a reminder type and opens the matching editor without an "info" extra.
 * onResume checks the DELETE_SUCC preference so that, after an editor saves, this chooser closes
 * as well and the reminder list shows again.
 */
package com.rentavia.vwo.activity.lang;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.activity.BaseActivity;
import com.rentavia.vwo.util.SharedPreferencesUtils;

/***
* @Description:老人机添加提醒，选择提醒类型（吃药、睡眠、运动、其他）
 */
public class GolderYearChooseRemindTypeActivity extends BaseActivity implements
		View.OnClickListener {
	private ViewTitleBar titleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_golder_year_choose_remind_type);
		titleBar = (ViewTitleBar) findViewById(R.id.viewtitle_choose_remind_type);
		titleBar.hideSure();
		titleBar.setCancleListen(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.tv_remind_type_medicine).setOnClickListener(this);
		findViewById(R.id.tv_remind_type_sleep).setOnClickListener(this);
		findViewById(R.id.tv_remind_type_sport).setOnClickListener(this);
		findViewById(R.id.tv_remind_type_other).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 编辑界面添加成功后写入 DELETE_SUCC=true 并关闭，这里随之关闭，回到提醒列表
		if ((Boolean) SharedPreferencesUtils.get(this, "DELETE_SUCC", false)) {
			// When the key is absent, the default false keeps the screen open.
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		// 不带 "info"，编辑界面按新提醒处理
		Intent intent = new Intent();
		// Only the four type rows are registered, so the else branch returns without starting
		// anything.
		int id = v.getId();
		if (id == R.id.tv_remind_type_medicine) {
			intent.setClass(this, GolderYearTakeMedicineActivity.class);
		} else if (id == R.id.tv_remind_type_sleep) {
			intent.setClass(this, GolderYearSleepRemindActivity.class);
		} else if (id == R.id.tv_remind_type_sport) {
			intent.setClass(this, GolderYearSportsRemindActivity.class);
		} else if (id == R.id.tv_remind_type_other) {
			intent.setClass(this, GolderYearOtherRemindActivity.class);
		} else {
			return;
		}
		// The editor is started without waiting for a result; closing after a save depends on the
		// preference check in onResume.
		startActivity(intent);
	}

}
