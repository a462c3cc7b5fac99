package com.rentavia.vwo.activity.lang;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.BaseFragmentActivity;
import com.rentavia.vwo.activity.MainTabActivity;
import com.rentavia.vwo.fragment.notify.NotifyFragment;
import com.rentavia.vwo.modle.Device;
import com.rentavia.vwo.service.DeviceService;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页（第一个tab）：加载用户的手表列表，记住当前手表（RentaviaCommonConstants.init读取的那些key），
 * 把手表型号告诉MainTabActivity，并用预览模式的NotifyFragment显示最新通知。
 */
public class HomeActivity extends BaseFragmentActivity {

	private SharedPreferences sp;
	private DeviceService deviceService;
	private NotifyFragment notifyFragment;
	private TextView tvWatchName;
	private List<Device> devices = new ArrayList<Device>();

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DeviceService.MESSAGE_DEVICE_LIST:
				devices = (List<Device>) msg.obj;
				if (devices == null) {
					devices = new ArrayList<Device>();
				}
				chooseCurrentDevice();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		sp = getSharedPreferences("preferences_key", Context.MODE_PRIVATE);
		deviceService = new DeviceService(handler);

		tvWatchName = (TextView) findViewById(R.id.tv_home_watch_name);
		tvWatchName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showChooseDeviceDialog();
			}
		});

		// 总是放一个新的预览模式的通知fragment（系统恢复的fragment会是全屏模式，这里替换掉）
		notifyFragment = new NotifyFragment(NotifyFragment.REFRESH_DATA);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fl_content, notifyFragment).commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		RentaviaCommonConstants.init(getApplicationContext());
		freshUI();
		// 预览模式的fragment自己不加载数据
		notifyFragment.getData();
		deviceService.getDeviceList();
	}

	/**
	 * 列表中有上次的手表时继续用它，否则用第一个；没有手表时清除当前手表的信息
	 */
	private void chooseCurrentDevice() {
		if (devices.size() == 0) {
			RentaviaCommonConstants.clearDeviceInfo();
			freshUI();
			return;
		}
		String lastDeviceId = sp.getString(UserInfo.LAST_DEVICE_ID, "");
		Device current = devices.get(0);
		for (Device device : devices) {
			if (lastDeviceId.equals(device.deviceId + "")) {
				current = device;
				break;
			}
		}
		saveCurrentDevice(current);
	}

	/**
	 * 保存当前手表，并刷新界面；手表变了时重新加载通知
	 */
	private void saveCurrentDevice(Device device) {
		String lastDeviceId = sp.getString(UserInfo.LAST_DEVICE_ID, "");
		sp.edit().putString(UserInfo.LAST_DEVICE_ID, device.deviceId)
				.putString(UserInfo.DEVICE_USERID, device.deviceUserId)
				.putString(UserInfo.DEVICE_MODEL, device.model)
				.putString(UserInfo.LAST_DEVICE_UERE_NAME, device.userName)
				.putString(UserInfo.DEVICE_SIM, device.mobilePhone)
				.putString(UserInfo.DEVICE_INFO_ID, device.deviceInfoId)
				.putString(UserInfo.DEVICE_CODE, device.deviceCode)
				.commit();
		RentaviaCommonConstants.init(getApplicationContext());
		freshUI();
		if (!lastDeviceId.equals(RentaviaCommonConstants.DEVICE_ID)) {
			notifyFragment.getData();
		}
	}

	private void freshUI() {
		if (TextUtils.isEmpty(RentaviaCommonConstants.DEVICE_ID)) {
			tvWatchName.setText(getString(R.string.no_device));
		} else {
			tvWatchName.setText(RentaviaCommonConstants.DEVICE_NAME);
		}
		if (getParent() instanceof MainTabActivity) {
			((MainTabActivity) getParent()).setWatchType(RentaviaCommonConstants.getWatchType());
		}
	}

	/**
	 * 有多个手表时选择当前手表
	 */
	private void showChooseDeviceDialog() {
		if (devices.size() == 0) {
			return;
		}
		String[] names = new String[devices.size()];
		for (int i = 0; i < devices.size(); i++) {
			names[i] = devices.get(i).userName;
		}
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.please_choose_device))
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						saveCurrentDevice(devices.get(which));
					}
				}).show();
	}

}
