/*
 * Keeps the activity this fragment is attached to, for subclasses that need a context after
 * attach.
 */
package com.rentavia.vwo.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * Fragment 基类：attach 时记下所在的 Activity。
 */
public class BaseFragment extends Fragment {

	/**
	 * Null until onAttach runs; set from onAttach onward.
	 */
	protected Activity activity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}
}
