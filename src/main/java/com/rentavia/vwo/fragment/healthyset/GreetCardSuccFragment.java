/*
 * Shows the greeting-card sent screen inside a BaseFragmentActivity. Each time it resumes, it
 * replaces the title and title-bar buttons the card screen had set. Its complete button closes the
 * whole activity.
 */
package com.rentavia.vwo.fragment.healthyset;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.lang.BaseFragmentActivity;
import com.rentavia.vwo.fragment.BaseFragment;

/**
 * 贺卡发送成功；完成关闭贺卡界面，返回回到刚发送的贺卡
 */
public class GreetCardSuccFragment extends BaseFragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(activity, R.layout.fragment_greet_card_succ, null);
		view.findViewById(R.id.btn_greet_card_succ_complete).setOnClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		// Runs on every resume, so the title bar is reset again after returning to this screen.
		super.onResume();
		// 贺卡界面设置的"取消"和"发送"要换掉
		if (activity instanceof BaseFragmentActivity) {
			((BaseFragmentActivity) activity).setTitle(activity.getString(R.string.greet_card2));
			((BaseFragmentActivity) activity).setTitleBarCancleType(1);
			((BaseFragmentActivity) activity).setTitleBarSureType(4, null);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_greet_card_succ_complete) {
			// Finishes the whole activity rather than popping this fragment.
			activity.finish();
		}
	}

}
