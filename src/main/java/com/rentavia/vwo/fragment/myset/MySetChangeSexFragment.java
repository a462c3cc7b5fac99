/*
 * Lets the user choose male ("1") or female ("2") by tapping one of two rows, with a mark showing
 * the current choice. onResume loads nowSex from the "info" User and draws the marks. A tap on the
 * other row updates nowSex at once and schedules a message 500 ms later. The handler for that
 * message sends nowSex through UserService, writes it into the User and goes back.
 */
package com.rentavia.vwo.fragment.myset;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.lang.BaseFragmentActivity;
import com.rentavia.vwo.fragment.BaseFragment;
import com.rentavia.vwo.modle.User;
import com.rentavia.vwo.service.UserService;

/**
 * 修改用户性别：1 男，2 女。点选后0.5秒提交并返回资料界面。
 */
public class MySetChangeSexFragment extends BaseFragment implements View.OnClickListener {
	private static final int CHANGE_USER_SEX = 1;

	private View boyChoose;
	private View girlChoose;

	private User userInfo;
	/**
	 * Holds "1" or "2" once a User is loaded. While it is null, freshUI shows the female mark,
	 * because only "1" selects the male one.
	 */
	private String nowSex;
	private UserService userService;

	@Override
	public void onAttach(Activity activity) {
		userService = new UserService(null);
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(activity, R.layout.fragment_my_set_change_sex, null);
		view.findViewById(R.id.rl_boy).setOnClickListener(this);
		view.findViewById(R.id.rl_girl).setOnClickListener(this);
		boyChoose = view.findViewById(R.id.iv_boy_choose);
		girlChoose = view.findViewById(R.id.iv_girl_choose);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (activity instanceof BaseFragmentActivity) {
			((BaseFragmentActivity) activity).setTitleBarCancleType(1);
			((BaseFragmentActivity) activity).setTitleBarSureType(4, null);
		}
		Bundle bundle = getArguments();
		if (bundle != null) {
			userInfo = (User) bundle.getSerializable("info");
		}
		if (userInfo != null) {
			// 与资料界面一致：只有1显示为男
			nowSex = userInfo.sex == 1 ? "1" : "2";
		}
		freshUI();
	}

	private void freshUI() {
		if ("1".equals(nowSex)) {
			boyChoose.setVisibility(View.VISIBLE);
			girlChoose.setVisibility(View.INVISIBLE);
		} else {
			boyChoose.setVisibility(View.INVISIBLE);
			girlChoose.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// Drops any pending submit first, so switching rows twice within 500 ms sends only one
		// request, carrying the last choice.
		handler.removeMessages(CHANGE_USER_SEX);
		String chosen = v.getId() == R.id.rl_boy ? "1" : "2";
		// 点击当前已选的性别不提交
		if (chosen.equals(nowSex)) {
			return;
		}
		nowSex = chosen;
		freshUI();
		handler.sendEmptyMessageDelayed(CHANGE_USER_SEX, 500);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == CHANGE_USER_SEX) {
				userService.changeUserSex(nowSex);
				if (userInfo != null) {
					// nowSex is only ever set to "1" or "2", so parseInt here gets a valid number.
					userInfo.sex = Integer.parseInt(nowSex);
				}
				activity.onBackPressed();
			}
		};
	};

	@Override
	public void onPause() {
		super.onPause();
		// Cancelling here keeps a delayed submit from sending the change and calling onBackPressed
		// after the screen has left the foreground.
		handler.removeMessages(CHANGE_USER_SEX);
	}
}
