/*
 * Lets the user pick a birthday on a DatePicker and saves it as a yyyy-MM-dd string. onCreateView
 * reads the "info" User from the arguments and loads its birthday into the picker, falling back to
 * today. onResume sets the title bar's confirm action to saveBirthday. saveBirthday sends the
 * picked date through UserService, copies it into the same User object and leaves the screen.
 */
package com.rentavia.vwo.fragment.myset;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.lang.BaseFragmentActivity;
import com.rentavia.vwo.fragment.BaseFragment;
import com.rentavia.vwo.modle.User;
import com.rentavia.vwo.service.UserService;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 修改用户生日，格式 yyyy-MM-dd。
 */
public class MySetChangeBirthdayFragment extends BaseFragment {

	private DatePicker datePicker;
	private User userInfo;
	private UserService userService;

	@Override
	public void onAttach(Activity activity) {
		// No Handler is passed, and nothing in this fragment waits for a reply, so saveBirthday
		// closes the screen right after the call.
		userService = new UserService(null);
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(activity,
				R.layout.fragment_my_set_change_birthday, null);
		datePicker = (DatePicker) view.findViewById(R.id.datep_my_set_birthday);
		Bundle bundle = getArguments();
		if (bundle != null) {
			userInfo = (User) bundle.getSerializable("info");
		}
		// 没有生日或格式不对时显示今天
		Calendar calendar = Calendar.getInstance();
		if (userInfo != null && !TextUtils.isEmpty(userInfo.birthday)) {
			try {
				// For example, "1990-05-20" parses to year 1990, month index 4 and day 20;
				// Calendar months start at 0, which is also what updateDate expects.
				calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(userInfo.birthday));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		datePicker.updateDate(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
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
							saveBirthday();
							return false;
						}
					});
		}
	}

	private void saveBirthday() {
		Calendar calendar = Calendar.getInstance();
		// DatePicker months are 0-based like Calendar, so they pass straight through; picker
		// values 2001, 0, 9 format to "2001-01-09", and the current time of day that Calendar
		// keeps is dropped by the pattern.
		calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
		String birthday = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
		userService.changeBirthday(birthday);
		if (userInfo != null) {
			// Updates the User taken from the arguments at once, without waiting for any server
			// result.
			userInfo.birthday = birthday;
		}
		activity.onBackPressed();
	}

}
