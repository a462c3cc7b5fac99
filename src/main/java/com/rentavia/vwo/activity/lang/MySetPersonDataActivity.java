/*
 * Hosts MySetPersonDataSetFragment and lazily hands out the User read from the launching intent.
 * The User is cached, so every caller gets the same instance.
 */
package com.rentavia.vwo.activity.lang;

import android.support.v4.app.Fragment;

import com.rentavia.vwo.fragment.myset.MySetPersonDataSetFragment;
import com.rentavia.vwo.modle.User;

/**
 * 个人资料界面，内容为MySetPersonDataSetFragment。用户信息由启动方放在extra "info"中。
 */
public class MySetPersonDataActivity extends BaseFragmentActivity {
	public static final String INTENT_USER_INFO = "info";

	private User userInfo;

	@Override
	public Fragment createFragment() {
		return new MySetPersonDataSetFragment();
	}

	/**
	 * 同一个User对象在各修改界面之间共用，修改后返回时资料界面直接显示新值
	 */
	public User getUserInfo() {
		// Still null when the intent carried no extra, in which case each call reads the intent
		// again.
		if (userInfo == null) {
			userInfo = (User) getIntent().getSerializableExtra(INTENT_USER_INFO);
		}
		return userInfo;
	}

}
