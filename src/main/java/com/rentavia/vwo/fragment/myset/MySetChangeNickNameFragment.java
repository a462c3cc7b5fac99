/*
 * Edits the user's nickname. The current name from the "info" User fills the text box. The title
 * bar's confirm action runs saveNickName, which trims the input and refuses an empty or too long
 * name with a toast. Otherwise it sends the name through UserService, stores it in the User and
 * goes back.
 */
package com.rentavia.vwo.fragment.myset;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.lang.BaseFragmentActivity;
import com.rentavia.vwo.fragment.BaseFragment;
import com.rentavia.vwo.modle.User;
import com.rentavia.vwo.service.UserService;
import com.rentavia.vwo.util.RentaviaUtils;
import com.rentavia.vwo.util.ToastUtil;

/**
 * 修改用户昵称。参数 "info" 为资料界面的User，保存后直接改这个对象，返回时资料界面显示新值。
 */
public class MySetChangeNickNameFragment extends BaseFragment {

	private EditText etName;
	private User userInfo;
	private UserService userService;

	@Override
	public void onAttach(Activity activity) {
		// 修改结果只由UserService弹出提示，不发消息
		userService = new UserService(null);
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(activity,
				R.layout.fragment_my_set_change_nick_name, null);
		etName = (EditText) view.findViewById(R.id.et_name);
		Bundle bundle = getArguments();
		if (bundle != null) {
			userInfo = (User) bundle.getSerializable("info");
		}
		if (userInfo != null && !TextUtils.isEmpty(userInfo.name)) {
			etName.setText(userInfo.name);
			// Puts the cursor after the last character so typing appends; for "Tom" the selection
			// index is 3.
			etName.setSelection(userInfo.name.length());
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (activity instanceof BaseFragmentActivity) {
			((BaseFragmentActivity) activity).setTitleBarCancleType(1);
			((BaseFragmentActivity) activity).setTitleBarSureType(5,
					new BaseFragmentActivity.SureTitleClickListener() {

						@Override
						public boolean onClick() {
							saveNickName();
							return false;
						}
					});
		}
	}

	private void saveNickName() {
		// Trimming first makes a name of only spaces count as empty and be refused, and keeps
		// surrounding spaces out of the request.
		String nick = etName.getText().toString().trim();
		if (TextUtils.isEmpty(nick)) {
			ToastUtil.showToast(activity, R.string.personal_set_nickname_notempty, 3000);
			return;
		}
		// 中文按2个字符计，最多10个字符
		if (!RentaviaUtils.checkNickNameSize(nick)) {
			ToastUtil.showToast(activity, R.string.name_to_long, 3000);
			return;
		}
		// The local User is updated and the screen closed right after this call returns, without
		// waiting for the result.
		userService.changeNickName(nick);
		if (userInfo != null) {
			userInfo.name = nick;
		}
		activity.onBackPressed();
	}

}
