/*
 * Hosts OtherRemindGuideFragment for adding or editing an other-reminder. The launching intent's
 * extras become the fragment's arguments, which lets the fragment tell editing from adding.
 */
package com.rentavia.vwo.activity.lang;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.rentavia.vwo.fragment.healthyset.OtherRemindGuideFragment;

/***
* @Description:老人机其他提醒（添加/编辑）
 */
public class GolderYearOtherRemindActivity extends BaseFragmentActivity {

	@Override
	public Fragment createFragment() {
		OtherRemindGuideFragment fragment = new OtherRemindGuideFragment();
		// 编辑时 intent 带 "info"，添加时没有 extras，fragment 需要非空的 arguments
		Bundle extras = getIntent().getExtras();
		fragment.setArguments(extras != null ? extras : new Bundle());
		return fragment;
	}

}
