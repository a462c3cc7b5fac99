/*
 * Shows a single freshly created GreetCardFragment as the whole screen, returned through
 * createFragment.
 */
package com.rentavia.vwo.activity.lang;

import android.support.v4.app.Fragment;

import com.rentavia.vwo.fragment.healthyset.GreetCardFragment;

/**
 * 贺卡：选择贺卡、输入祝福语和署名、录一段语音，发送到手表；发送成功后显示 GreetCardSuccFragment
 */
public class GreetCardActivity extends BaseFragmentActivity {

	@Override
	public Fragment createFragment() {
		return new GreetCardFragment();
	}

}
