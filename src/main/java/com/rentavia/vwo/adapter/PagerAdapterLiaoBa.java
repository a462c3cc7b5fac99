/*
 * Pages over a caller-supplied fragment list, returning fragments by index. The list is kept by
 * reference, so its order defines the pages.
 */
package com.rentavia.vwo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * 聊吧的翻页适配器：第0页在线手表，第1页聊天记录。
 * 聊吧界面每次重新加载都会新建适配器和新的Fragment，所以用FragmentStatePagerAdapter，
 * 新适配器会重新调用getItem，显示新的数据。
 */
public class PagerAdapterLiaoBa extends FragmentStatePagerAdapter {

	private List<Fragment> fragments;

	public PagerAdapterLiaoBa(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		// A null list gives zero pages.
		return fragments == null ? 0 : fragments.size();
	}
}
