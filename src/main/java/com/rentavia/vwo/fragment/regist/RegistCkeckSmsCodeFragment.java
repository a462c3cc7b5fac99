/*
 * The step of registration or password recovery that shows the phone number, takes the SMS code
 * and checks it. UserService reports through the handler. A sent code starts a 60-second countdown
 * on the resend button, a correct code opens RegistWritePswFragment with the phone and code, and a
 * wrong one shows a hint dialog. The countdown is a Runnable reposted on the same handler once a
 * second. It is removed on every restart and when the view is destroyed.
 */
package com.rentavia.vwo.fragment.regist;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.lang.BaseFragmentActivity;
import com.rentavia.vwo.fragment.BaseFragment;
import com.rentavia.vwo.service.UserService;
import com.rentavia.vwo.view.dialog.HintDialog;
import com.rentavia.vwo.view.dialog.LoadingDialog;

/**
 * 输入并校验短信验证码（注册 type 1，找回密码 type 2），通过后进入设置密码界面
 */
public class RegistCkeckSmsCodeFragment extends BaseFragment implements View.OnClickListener{

	//重新获取验证码前等待的秒数
	private static final int RESEND_SECONDS = 60;

	/**
	 * Used to force the keyboard up for the code box in onResume and to hide it in onPause.
	 */
	private InputMethodManager inputMethodManager;
	private TextView tvPhone;
	private EditText etCode;
	private Button btnResend;
	private Button btnNext;
	private LoadingDialog loadingDialog;
	private UserService userService;

	private Fragment writePsw;
	private HintDialog codeErrorHintDialog;

	private String phone;
	/**
	 * Saved at the moment the check is clicked, so gotoWritePsw forwards exactly the code that was
	 * sent for checking.
	 */
	private String code;
	//1 注册 2 找回密码
	private int type = RegistWritePswFragment.TYPE_REGIST_CODE;
	/**
	 * A field of the fragment, not of the view, so it stays true when the view is rebuilt on
	 * returning from the back stack, and no second code is requested then.
	 */
	private boolean smsRequested = false;
	/**
	 * The button's label from the layout, put back when the countdown reaches zero.
	 */
	private CharSequence resendText;
	/**
	 * Starts at RESEND_SECONDS. The button shows "60s", "59s" and so on down to "1s", one per
	 * second, and is enabled again on the tick after "1s", about 60 seconds later.
	 */
	private int leftSeconds;

	/**
	 * UserService 的结果：6 验证码已发送，9 验证码正确，10 验证码错误
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			// Every result closes the loading dialog, which onClick shows while a check is
			// running.
			if(loadingDialog != null)
				loadingDialog.dismiss();
			switch (msg.what) {
			case UserService.MESSAGE_REGIST_GET_SMS_SUCC:
				startCountDown();
				break;
			case UserService.MESSAGE_REGIST_CHECK_CODE_SUCC:
				gotoWritePsw();
				break;
			case UserService.MESSAGE_REGIST_CHECK_CODE_FAIL:
				showCodeErrorDialog();
				break;
			default:
				break;
			}
		};
	};

	//重新获取的倒计时
	private Runnable countDown = new Runnable() {

		@Override
		public void run() {
			if(leftSeconds > 0){
				btnResend.setText(leftSeconds + "s");
				leftSeconds--;
				// Reposting on the handler keeps each tick on the main thread and lets
				// removeCallbacks stop the chain.
				handler.postDelayed(this, 1000);
			}else{
				btnResend.setText(resendText);
				btnResend.setEnabled(true);
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		super.onAttach(activity);
		// Passing the handler routes UserService results into handleMessage above.
		userService=new UserService(handler);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Bundle bundle=getArguments();
		// The arguments are read without a null check, so the fragment must be created with a
		// Bundle holding "phone" and "type".
		phone=bundle.getString("phone");
		type=bundle.getInt("type");

		View view = View.inflate(activity, R.layout.fragment_regist_check_sms_code, null);
		tvPhone=(TextView) view.findViewById(R.id.tv_sms_phone);
		etCode=(EditText) view.findViewById(R.id.et_sms_code);
		btnResend=(Button) view.findViewById(R.id.btn_resend_sms_code);
		btnNext=(Button) view.findViewById(R.id.btn_check_sms_code);
		resendText=btnResend.getText();
		tvPhone.setText(activity.getString(R.string.send_code_to) + phone);
		btnResend.setOnClickListener(this);
		btnNext.setOnClickListener(this);

		etCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}
			@Override
			public void afterTextChanged(Editable s) {
				// Next is enabled only while the trimmed text is non-empty, so spaces alone keep
				// it disabled.
				btnNext.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
			}
		});

		if(!smsRequested){
			smsRequested=true;
			if(type == RegistWritePswFragment.TYPE_FINDBACK_CODE){
				//找回密码的验证码已由 FindPasswordFragment 发送
				startCountDown();
			}else{
				// For registration the code is requested here; the countdown starts only when
				// MESSAGE_REGIST_GET_SMS_SUCC arrives.
				userService.getSmsCode(phone, type);
			}
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		etCode.requestFocus();
		inputMethodManager.showSoftInput(etCode, InputMethodManager.SHOW_FORCED);
		if(activity instanceof BaseFragmentActivity){
			if(type == RegistWritePswFragment.TYPE_FINDBACK_CODE){
				((BaseFragmentActivity) activity).setTitle(activity.getString(R.string.find_password));
			}else{
				((BaseFragmentActivity) activity).setTitle(activity.getString(R.string.new_accout_regiest));
			}
			((BaseFragmentActivity) activity).setTitleBarCancleType(1);
			((BaseFragmentActivity) activity).setTitleBarSureType(4, null);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_resend_sms_code:
			// The button is not disabled here; it is disabled only when the sent-code message
			// arrives and startCountDown runs.
			userService.getSmsCode(phone, type);
			break;
		case R.id.btn_check_sms_code:
			code=etCode.getText().toString().trim();
			// The check sends type as a string, while getSmsCode takes it as an int.
			userService.checkSmsCode(phone, code, String.valueOf(type));
			if(loadingDialog == null) {
				loadingDialog = new LoadingDialog(activity);
			}
			loadingDialog.show();
			break;
		}
	}

	private void startCountDown() {
		// Removing a pending tick first prevents two chains from running at once, which would
		// count down twice per second.
		handler.removeCallbacks(countDown);
		btnResend.setEnabled(false);
		leftSeconds=RESEND_SECONDS;
		countDown.run();
	}

	/**
	 * 进入设置密码界面，"info" 为 "手机号,验证码"
	 */
	private void gotoWritePsw() {
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.animator.slide_in_left,
				R.animator.slide_out_right, R.animator.lide_pop_in_left,
				R.animator.slide_pop_out_right);
		Bundle bundle = new Bundle();
		// For phone "12345" and code "6789", "info" becomes "12345,6789".
		bundle.putString("info", phone + "," + code);
		bundle.putInt("type", type);

		writePsw = new RegistWritePswFragment();
		writePsw.setArguments(bundle);
		transaction.replace(R.id.fl_content, writePsw, "write_psw");
		// Adding the transaction to the back stack makes Back from the password screen return
		// here, where smsRequested prevents a new code request.
		transaction.addToBackStack("");
		transaction.commit();
	}

	private void showCodeErrorDialog() {
		if (codeErrorHintDialog == null) {
			codeErrorHintDialog = new HintDialog(activity);
		} else {
			// The single dialog instance is closed before its text is set and it is shown again.
			codeErrorHintDialog.dismiss();
		}
		codeErrorHintDialog.setCanceledOnTouchOutside(false);
		codeErrorHintDialog.setHintText(activity.getString(R.string.code_inviable));
		codeErrorHintDialog.show();
	}

	@Override
	public void onPause() {
		super.onPause();
		//隐藏键盘
		boolean isOpen=inputMethodManager.isActive();
		if(isOpen){
			// Uses the code box's window token because that is the view onResume gave the keyboard
			// to.
			inputMethodManager.hideSoftInputFromWindow(etCode.getWindowToken(), 0);
		}
	}

	@Override
	public void onDestroyView() {
		//界面销毁时停止倒计时
		handler.removeCallbacks(countDown);
		super.onDestroyView();
	}

}
