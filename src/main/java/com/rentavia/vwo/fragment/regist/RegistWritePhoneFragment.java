/*
 * Runs the first registration step, where the user enters a phone number and the app checks
 * whether that number is already registered. The text watcher enables the next button only for
 * plausible lengths. Tapping the button sends the number to UserService and shows a loading
 * dialog. UserService reports back through the handler it was given in onAttach. If the number can
 * be registered, the screen is replaced by the SMS-code fragment; if it is already registered, a
 * hint dialog is shown.
 */
package com.rentavia.vwo.fragment.regist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.WebViewActivity;
import com.rentavia.vwo.activity.lang.BaseFragmentActivity;
import com.rentavia.vwo.fragment.BaseFragment;
import com.rentavia.vwo.service.UserService;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.view.dialog.HintDialog;
import com.rentavia.vwo.view.dialog.LoadingDialog;

public class RegistWritePhoneFragment extends BaseFragment implements View.OnClickListener{
	
	private InputMethodManager inputMethodManager;
	private EditText et_phone;
	private Button bt_next;
	private LoadingDialog loadingDialog;
	private UserService userService;
	private Activity activity;
	
	private Fragment checkSmsCode;
	private HintDialog phoneExitHintDialog;
    
    /**
     * Receives UserService replies on the main thread. It dismisses the loading dialog before
     * anything else, so even unknown message codes end the spinner.
     */
    private Handler handler=new Handler(){
    	public void handleMessage(Message msg) {
    		if(loadingDialog != null)
    			loadingDialog.dismiss();
    		switch (msg.what) {
    		case UserService.MESSAGE_REGIST_PHONE_CAN_REGIST:
    			
    			FragmentTransaction transaction = getFragmentManager().beginTransaction();
    			transaction.setCustomAnimations(R.animator.slide_in_left,
    					R.animator.slide_out_right, R.animator.lide_pop_in_left,
    					R.animator.slide_pop_out_right);
    			Bundle bundle = new Bundle();
    			// The phone is read again from the field when the reply arrives, so it carries
    			// whatever trimmed text the field holds now.
    			String phone = et_phone.getText().toString().trim();
    			bundle.putString("phone", phone);
    			// Marks the next step as registration, not password recovery, using the constant
    			// defined by RegistWritePswFragment (1 = register, 2 = find back).
    			bundle.putInt("type", RegistWritePswFragment.TYPE_REGIST_CODE);
    			
    			checkSmsCode = new RegistCkeckSmsCodeFragment();
    			checkSmsCode.setArguments(bundle);
    			transaction.replace(R.id.fl_content, checkSmsCode, "enter_sms_code");
    			// The back-stack entry lets the back key return to this phone screen from the
    			// SMS-code screen.
    			transaction.addToBackStack("");
    			transaction.commit();
    			break;

    		case UserService.MESSAGE_REGIST_PHONE_IS_REGIST:
    			showLoginDialog();
    			break;
			default:
				break;
			}
    	};
    };
	
	@Override
	public void onAttach(Activity activity) {
		// The input manager and activity are kept because onCreateView, onResume and onPause all
		// rely on them.
		inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		this.activity=activity;
		super.onAttach(activity);
		
		// Binding the service to this fragment's handler is what routes every registCheckPhone
		// result into handleMessage.
		userService=new UserService(handler);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Inflated with the activity and no parent, so the container passed in is not used for
		// layout params.
		View view = View.inflate(activity, R.layout.fragment_regiest_number, null);
		view.findViewById(R.id.tv_user_agreement).setOnClickListener(this);
		et_phone=(EditText) view.findViewById(R.id.editt_regiest_number);
		bt_next = (Button) view.findViewById(R.id.tv_get_sms_code);
		bt_next.setOnClickListener(this);
		
		et_phone.addTextChangedListener(new TextWatcher() {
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
				// Only the trimmed length is checked. For example, "  1234567 " trims to 7
				// characters and enables the button, while 6 or 21 characters disable it.
				int phone_number_length=s.toString().trim().length();
				if(phone_number_length >= 7 && phone_number_length <= 20){
					bt_next.setEnabled(true);
				}else{
					bt_next.setEnabled(false);
				}
			}
				
		});
		return view;
	}
	
	
	
	
	@Override
	public void onResume() {
		super.onResume();
		// SHOW_FORCED opens the keyboard each time the screen resumes, including after returning
		// from the next step.
		inputMethodManager.showSoftInput(et_phone, InputMethodManager.SHOW_FORCED);
		// The title bar is configured only when the host is a BaseFragmentActivity; the type
		// numbers are passed through as they stand.
		if(activity instanceof BaseFragmentActivity){
			((BaseFragmentActivity) activity).setTitle(activity.getString(R.string.new_accout_regiest));
			((BaseFragmentActivity) activity).setTitleBarCancleType(1);
			((BaseFragmentActivity) activity).setTitleBarSureType(4, null);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_user_agreement:
			Intent web_intent = new Intent();
			web_intent.setClass(getActivity(), WebViewActivity.class);
			web_intent.putExtra("web_view_title",activity.getString(R.string.user_agreement));
			
			// The agreement page depends on the watch type: "w8" opens one help page, and any
			// other value opens the default page.
			String watchType = RentaviaCommonConstants.getWatchType();
			switch(watchType){
			case "w8":
				web_intent.putExtra("web_view_url", "http://e.watchvendor.example/watch/help/user_property.html");
				break;
			default:
				web_intent.putExtra("web_view_url", "http://e.appvendor.example/oms/user_property.jsp");
				break;
			}
			startActivity(web_intent);
			break;
		case R.id.tv_get_sms_code:
			String phone=et_phone.getText().toString().trim();
			userService.registCheckPhone(phone);
			// A new loading dialog is created on each tap, and the handler dismisses whichever one
			// the field currently holds.
			loadingDialog=new LoadingDialog(activity);
			loadingDialog.show();
			break;
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		//隐藏键盘
		
		boolean isOpen=inputMethodManager.isActive();
		// Hiding uses the phone field's window token, so the keyboard is closed whichever view has
		// focus.
		if(isOpen){
			
			inputMethodManager. hideSoftInputFromWindow(et_phone.getWindowToken(), 0);
			
		}
	}
	
	/**
	 * A single hint dialog is reused. If it already exists it is dismissed and shown again, so
	 * repeated "already registered" replies do not stack dialogs.
	 */
	protected void showLoginDialog() {
		if (phoneExitHintDialog == null) {
			phoneExitHintDialog = new HintDialog(activity);
		} else {
			phoneExitHintDialog.dismiss();
		}
		phoneExitHintDialog.setCanceledOnTouchOutside(false);
		phoneExitHintDialog.setHintText(activity.getString(R.string.account_exist));
		phoneExitHintDialog.show();
	}

	
}
