/*
 * Shows a single freshly created HealthyGuideFragment as the whole screen, returned through
 * createFragment.
 */
package com.rentavia.vwo.activity.lang;

import android.support.v4.app.Fragment;

import com.rentavia.vwo.fragment.healthy.HealthyGuideFragment;

/**
 * 健康tab（w8手表），内容为HealthyGuideFragment
 */
public class HealthyActivity extends BaseFragmentActivity {

	@Override
	public Fragment createFragment() {
		return new HealthyGuideFragment();
	}

}
