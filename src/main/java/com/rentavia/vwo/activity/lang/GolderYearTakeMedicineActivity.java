/*
 * Hosts TakeMedicineGuideFragment for adding or editing a medicine reminder. The launching
 * intent's extras become the fragment's arguments, so an edit request reaches the fragment
 * unchanged.
 */
package com.rentavia.vwo.activity.lang;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.rentavia.vwo.fragment.healthyset.TakeMedicineGuideFragment;

/***
* @Description:老人机吃药提醒（添加/编辑）
 */
public class GolderYearTakeMedicineActivity extends BaseFragmentActivity {

	@Override
	public Fragment createFragment() {
		TakeMedicineGuideFragment fragment = new TakeMedicineGuideFragment();
		// 编辑时 intent 带 "info"，添加时没有 extras，fragment 需要非空的 arguments
		Bundle extras = getIntent().getExtras();
		fragment.setArguments(extras != null ? extras : new Bundle());
		return fragment;
	}

}
