/*
 * Supplies one empty page for the month step pager. It inflates the item layout and tags the root
 * view with its page number so the page can be identified.
 */
package com.rentavia.vwo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rentavia.vwo.R;

/**
 * 月步数的一页。折线图在 BabyCareStepmonth_Frament3 的布局里，这一页本身不显示数据；
 * pageNum - 99 是离本月的月数。
 */
public class BabyCareStepMonth_Frament3_item extends Fragment {
	private int pageNum;

	/**
	 * Leaves pageNum at 0, so a page created this way is tagged 0.
	 */
	public BabyCareStepMonth_Frament3_item() {
	}

	public BabyCareStepMonth_Frament3_item(int pageNum) {
		super();
		this.pageNum = pageNum;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_baby_step_month_item, container, false);
		view.setTag(pageNum);
		return view;
	}
}
