/*
 * Starts registration by showing a freshly created RegistWritePhoneFragment as the screen's only
 * content.
 */
package com.rentavia.vwo.activity.lang;

import android.support.v4.app.Fragment;

import com.rentavia.vwo.fragment.regist.RegistWritePhoneFragment;

/**
 * 注册：输入手机号 -> 验证码 -> 设置密码 -> 注册成功
 */
public class RegistActivity extends BaseFragmentActivity {

	@Override
	public Fragment createFragment() {
		return new RegistWritePhoneFragment();
	}

}
