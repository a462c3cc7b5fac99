/*
 * Hosts a full-screen NotifyFragment whose "deviceId" argument is copied from the INTENT_DEVICEID
 * extra; it is null when the launcher passed none.
 */
package com.rentavia.vwo.activity.lang;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.rentavia.vwo.fragment.notify.NotifyFragment;

/**
 * 通知列表界面，内容为全屏模式的NotifyFragment。可用INTENT_DEVICEID指定设备，
 * 不指定时使用当前设备。
 */
public class NoticeActivity extends BaseFragmentActivity {
	public static final String INTENT_DEVICEID = "device_id";

	@Override
	public Fragment createFragment() {
		NotifyFragment notifyFragment = new NotifyFragment();
		Bundle bundle = new Bundle();
		// The key is put even when the value is null, so the fragment always receives a Bundle.
		bundle.putString("deviceId", getIntent().getStringExtra(INTENT_DEVICEID));
		notifyFragment.setArguments(bundle);
		return notifyFragment;
	}

}
