/*
 * Final screen after registration, with one button that calls MyApplication's exit, starts
 * MainTabActivity and finishes the current activity. onResume sets the registration title and the
 * title bar modes.
 */
package com.rentavia.vwo.fragment.regist;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.MainTabActivity;
import com.rentavia.vwo.activity.lang.BaseFragmentActivity;
import com.rentavia.vwo.application.MyApplication;
import com.rentavia.vwo.fragment.BaseFragment;

/**
 * 注册成功（已自动登录），点击进入主页面
 */
public class RegistSuccFragment extends BaseFragment implements View.OnClickListener{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(activity, R.layout.fragment_regist_succ, null);
		view.findViewById(R.id.btn_regist_succ_enter).setOnClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		if(activity instanceof BaseFragmentActivity){
			((BaseFragmentActivity) activity).setTitle(activity.getString(R.string.new_accout_regiest));
			//返回键已被禁用，不显示返回按钮
			((BaseFragmentActivity) activity).setTitleBarCancleType(3);
			((BaseFragmentActivity) activity).setTitleBarSureType(4, null);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the enter button has this listener, but its id is still checked.
		if(v.getId() == R.id.btn_regist_succ_enter){
			//关闭登录、注册界面，进入主页面
			MyApplication.getApp().exit();
			Intent intent = new Intent();
			intent.setClass(activity, MainTabActivity.class);
			activity.startActivity(intent);
			// Finishing this activity as well keeps it out of the back stack behind
			// MainTabActivity.
			activity.finish();
		}
	}

}
