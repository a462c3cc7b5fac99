/*
 * Drives password recovery as fragments in one container. FindPasswordFragment starts the flow and
 * reports the number through findPasswordSure. This activity then pushes the code-check fragment
 * onto the back stack. The shared title bar is hidden on the first step and shown whenever the
 * back stack is non-empty, and this is re-evaluated after every back stack change.
 */
package com.rentavia.vwo.activity.lang;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.rentavia.vwo.R;
import com.rentavia.vwo.fragment.FindPasswordFragment;
import com.rentavia.vwo.fragment.regist.RegistCkeckSmsCodeFragment;
import com.rentavia.vwo.fragment.regist.RegistWritePswFragment;

/**
 * 找回密码：输入手机号 -> 验证码 -> 设置新密码
 */
public class PasswordFindBackActivity extends BaseFragmentActivity implements FindPasswordFragment.OnFindPasswordSure {

	private View titleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 第一步 FindPasswordFragment 自带标题栏，那时不显示本界面的标题栏
		titleBar = findViewById(R.id.viewtitle_base_fragment);
		// Applied once here as well, because the listener fires only on later changes; after
		// recreation the restored back stack count decides.
		showTitleBar();
		getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {

			@Override
			public void onBackStackChanged() {
				showTitleBar();
			}
		});
	}

	private void showTitleBar() {
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			titleBar.setVisibility(View.VISIBLE);
		} else {
			titleBar.setVisibility(View.GONE);
		}
	}

	@Override
	public Fragment createFragment() {
		return new FindPasswordFragment();
	}

	/** 新建和界面重建后恢复的 FindPasswordFragment 都在这里设置回调 */
	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		if (fragment instanceof FindPasswordFragment) {
			((FindPasswordFragment) fragment).setOnFindPasswordSure(this);
		}
	}

	/**
	 * 验证码已发送到 mNumber，进入输入验证码界面
	 */
	@Override
	public void findPasswordSure(String mNumber) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.animator.slide_in_left,
				R.animator.slide_out_right, R.animator.lide_pop_in_left,
				R.animator.slide_pop_out_right);
		Bundle bundle = new Bundle();
		bundle.putString("phone", mNumber);
		// The type value tells the shared code-check fragment that this is the recovery flow.
		bundle.putInt("type", RegistWritePswFragment.TYPE_FINDBACK_CODE);

		Fragment checkSmsCode = new RegistCkeckSmsCodeFragment();
		checkSmsCode.setArguments(bundle);
		transaction.replace(R.id.fl_content, checkSmsCode, "enter_sms_code");
		// Back then returns to the number step and, with the count at zero again, hides the title
		// bar.
		transaction.addToBackStack("");
		transaction.commit();
	}

}
