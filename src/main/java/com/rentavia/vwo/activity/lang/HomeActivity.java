/*
 * Runs the home tab. On each resume it reloads the stored device settings, pushes the watch type
 * to the parent tab, loads the preview notices and then requests the device list. DeviceService
 * answers through handler on the main thread. chooseCurrentDevice then picks a device, persists it
 * through saveCurrentDevice and reloads the notices when the device changed. notifyFragment is
 * created in onCreate and must exist before onResume uses it.
 */
package com.rentavia.vwo.activity.lang;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.BaseFragmentActivity;
import com.rentavia.vwo.activity.MainTabActivity;
import com.rentavia.vwo.fragment.notify.NotifyFragment;
import com.rentavia.vwo.modle.Device;
import com.rentavia.vwo.service.DeviceService;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.UserInfo;

import java.util.List;

/**
 * 首页（第一个tab）：加载用户的手表列表，记住当前手表（RentaviaCommonConstants.init读取的那些key），
 * 把手表型号告诉MainTabActivity，并用预览模式的NotifyFragment显示最新通知。
 */
public class HomeActivity extends BaseFragmentActivity {

	private SharedPreferences sp;
	private DeviceService deviceService;
	private NotifyFragment notifyFragment;

	/**
	 * Receives DeviceService results on the main thread; any other message code is ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == DeviceService.MESSAGE_DEVICE_LIST) {
				chooseCurrentDevice((List<Device>) msg.obj);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		sp = getSharedPreferences("preferences_key", Context.MODE_PRIVATE);
		deviceService = new DeviceService(handler);

		// 总是放一个新的预览模式的通知fragment（替换掉系统恢复的那个，下面要用这个引用取数据）
		notifyFragment = new NotifyFragment(NotifyFragment.REFRESH_DATA);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fl_content, notifyFragment).commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded first so freshUI and the notice fragment use the stored current device before
		// the new list arrives.
		RentaviaCommonConstants.init(getApplicationContext());
		freshUI();
		// 预览模式的fragment自己不加载数据
		notifyFragment.getData();
		deviceService.getDeviceList();
	}

	/**
	 * 列表中有上次的手表时继续用它，否则用第一个；没有手表时清除当前手表的信息
	 */
	private void chooseCurrentDevice(List<Device> devices) {
		if (devices == null || devices.size() == 0) {
			RentaviaCommonConstants.clearDeviceInfo();
			freshUI();
			return;
		}
		// When nothing matching is stored, no device matches in the loop below and the first
		// device is used.
		String lastDeviceId = sp.getString(UserInfo.LAST_DEVICE_ID, "");
		// Defaults to the first device. For example, with stored id "12" and devices 5 and 12, the
		// loop switches to 12 and stops.
		Device current = devices.get(0);
		for (Device device : devices) {
			if (lastDeviceId.equals(device.deviceId + "")) {
				current = device;
				break;
			}
		}
		saveCurrentDevice(this, current);
		freshUI();
		// 手表变了时重新加载通知
		if (!lastDeviceId.equals(RentaviaCommonConstants.DEVICE_ID)) {
			notifyFragment.getData();
		}
	}

	/**
	 * 记住当前手表：写入RentaviaCommonConstants.init读取的那些key，再重新读取。添加手表成功后也用它
	 */
	static void saveCurrentDevice(Context context, Device device) {
		// commit writes synchronously, so the init call below reads the values just stored.
		context.getSharedPreferences("preferences_key", Context.MODE_PRIVATE).edit()
				.putString(UserInfo.LAST_DEVICE_ID, device.deviceId)
				.putString(UserInfo.DEVICE_USERID, device.deviceUserId)
				.putString(UserInfo.DEVICE_MODEL, device.model)
				.putString(UserInfo.LAST_DEVICE_UERE_NAME, device.userName)
				.putString(UserInfo.DEVICE_SIM, device.mobilePhone)
				.putString(UserInfo.DEVICE_INFO_ID, device.deviceInfoId)
				.putString(UserInfo.DEVICE_CODE, device.deviceCode)
				.commit();
		RentaviaCommonConstants.init(context.getApplicationContext());
	}

	private void freshUI() {
		// The watch type is pushed only when this activity is a tab inside MainTabActivity;
		// otherwise nothing is updated.
		if (getParent() instanceof MainTabActivity) {
			((MainTabActivity) getParent()).setWatchType(RentaviaCommonConstants.getWatchType());
		}
	}

}
