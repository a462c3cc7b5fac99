/*
 * Screen for the senior phone settings, showing GolderYearsSetFragment under the shared title bar.
 */
package com.rentavia.vwo.activity.lang;

import android.support.v4.app.Fragment;

import com.rentavia.vwo.fragment.healthyset.GolderYearsSetFragment;

/***
* @Description:老人机设置
 */
public class GoldYearsSetActivity extends BaseFragmentActivity {

	@Override
	public Fragment createFragment() {
		return new GolderYearsSetFragment();
	}

}
