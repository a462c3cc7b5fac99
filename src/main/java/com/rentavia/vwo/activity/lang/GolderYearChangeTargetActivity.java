/*
 * Screen for changing the senior phone's exercise target, hosting GolderYearsChangeTargetFragment
 * under the shared title bar.
 */
package com.rentavia.vwo.activity.lang;

import android.support.v4.app.Fragment;

import com.rentavia.vwo.fragment.healthyset.GolderYearsChangeTargetFragment;

/***
* @Description:老人机修改运动目标
 */
public class GolderYearChangeTargetActivity extends BaseFragmentActivity {

	@Override
	public Fragment createFragment() {
		return new GolderYearsChangeTargetFragment();
	}

}
