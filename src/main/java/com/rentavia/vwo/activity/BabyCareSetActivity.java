/*
 * Shows the watch wearer's name and phone number on two setting rows, and either row opens the
 * baby profile editor. Each time the screen shows, onResume asks DeviceService for the device
 * detail of DEVICE_USER_ID. The reply arrives in handler as MESSAGE_DEVICE_INFO and fills both
 * rows, so values changed in the editor appear on return.
 */
package com.rentavia.vwo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.modle.Device;
import com.rentavia.vwo.service.DeviceService;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.view.SetItemView;

/**
 * 关爱设置（儿童手表）：显示手表使用者的资料（DeviceService.getDeviceDetail），点击进入宝贝资料修改；
 * 每次回到这里重新取资料，所以改过的值会显示出来。没有绑定设备时 getDeviceDetail 提示先绑定。
 */
@SuppressLint("HandlerLeak")
public class BabyCareSetActivity extends BaseActivity implements View.OnClickListener {

	private ViewTitleBar viewtitle_babycare_set;
	private SetItemView siv_set_baby_info, siv_set_watch_number;
	private DeviceService deviceService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baby_care_set);
		// handler is a field initializer, so it already exists here even though it is declared
		// further down; DeviceService posts its replies to it.
		deviceService = new DeviceService(handler);
		viewtitle_babycare_set = (ViewTitleBar) findViewById(R.id.viewtitle_babycare_set);
		viewtitle_babycare_set.setTitle(R.string.set);
		viewtitle_babycare_set.setCancleListen(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		siv_set_baby_info = (SetItemView) findViewById(R.id.siv_set_baby_info);
		siv_set_watch_number = (SetItemView) findViewById(R.id.siv_set_watch_number);
		siv_set_baby_info.setItemClick(this);
		siv_set_watch_number.setItemClick(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first, so the rows are refreshed after returning
		// from the profile editor.
		deviceService.getDeviceDetail(RentaviaCommonConstants.DEVICE_USER_ID);
	}

	@Override
	public void onClick(View v) {
		// 资料和号码都在宝贝资料里修改
		Intent intent = new Intent();
		intent.setClass(this, BabyCareBabyDetailActivity.class);
		startActivity(intent);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Other message codes and a null payload are ignored, leaving the rows as they were.
			if (msg.what == DeviceService.MESSAGE_DEVICE_INFO && msg.obj != null) {
				Device device = (Device) msg.obj;
				// A null name or phone is shown as a blank row, e.g. userName null gives
				// setInfo("").
				siv_set_baby_info.setInfo(device.userName == null ? "" : device.userName);
				siv_set_watch_number.setInfo(device.mobilePhone == null ? "" : device.mobilePhone);
			}
		}
	};
}
