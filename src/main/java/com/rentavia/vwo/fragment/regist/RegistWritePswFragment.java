/*
 * Runs the last step of both registration and password recovery, where the user sets a password
 * for a phone number already verified by SMS code. onResume reads the "type" argument and an
 * "info" argument holding the phone and code, then adapts the title and texts to the flow. On
 * confirm, the password must be letters and digits only. It is then sent to UserService as a
 * registration or a password reset. The handler shows the success fragment after registration.
 * After a reset, it shows a dialog whose confirm logs in with the new password; that login success
 * then restarts the app at MainTabActivity.
 */
package com.rentavia.vwo.fragment.regist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.MainTabActivity;
import com.rentavia.vwo.activity.lang.BaseFragmentActivity;
import com.rentavia.vwo.application.MyApplication;
import com.rentavia.vwo.fragment.BaseFragment;
import com.rentavia.vwo.service.UserService;
import com.rentavia.vwo.view.dialog.HintDialog;
import com.rentavia.vwo.view.dialog.LoadingDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegistWritePswFragment extends BaseFragment implements View.OnClickListener{

	/**
	 * These are the values of the "type" argument. Any other value, including a missing one, is
	 * treated as registration.
	 */
	public static final int TYPE_REGIST_CODE = 1;
	public static final int TYPE_FINDBACK_CODE = 2;
	
	private TextView tvInfo;
	private EditText etPsw;
	private ImageView ivShowPsw;
	private Button btnSure;
	private LoadingDialog loadingDialog;
	private InputMethodManager inputMethodManager;
	private Activity activity;
	private RegistSuccFragment registSuccFragment;
	private String phone;
	private String code;
	private UserService userService;
	/**
	 * Tracks whether the password is shown in clear text; it starts masked and flips on each icon
	 * tap.
	 */
	public boolean showPsw=false;
	//1 注册 2 找回密码
	private int current_type = TYPE_REGIST_CODE;
	
	
	/**
	 * Receives UserService replies and dismisses the loading dialog before handling each one.
	 */
	private Handler handler =new Handler(){
		public void handleMessage(Message msg) {
			if(loadingDialog != null)
				loadingDialog.dismiss();
			switch (msg.what) {
			case UserService.MESSAGE_REGIST_SUCC:
			// Registration success and login success share this branch, and current_type picks the
			// path. In recovery, the login started after a reset lands here and restarts the app;
			// in registration, it leads to the success fragment.
			case UserService.MSSAGE_LOGIN_SUCC:
				
				if(current_type == TYPE_FINDBACK_CODE) {
					MyApplication.getApp().exit();
					Intent intent = new Intent();
					intent.setClass(MyApplication.getContext(), MainTabActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);    
					// The activity is started from the application context rather than an
					// activity, which is why NEW_TASK is added.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
					MyApplication.getContext().startActivity(intent);
				} else {
					FragmentTransaction ft = getFragmentManager().beginTransaction();// 每次进入页面都添加一个事务
					ft.setCustomAnimations(R.animator.slide_in_left,
							R.animator.slide_out_right, R.animator.lide_pop_in_left,
							R.animator.slide_pop_out_right);
	
					// The success fragment is created once and reused if this branch runs again.
					if(registSuccFragment==null){
						
						registSuccFragment=new RegistSuccFragment();
					}
					
					ft.replace(R.id.fl_content, registSuccFragment, "regist_succ");
					ft.addToBackStack("");
					ft.commit();
				}
				
				break;
			
			case UserService.MESSAGE_PSW_FINDBACK_RESET_SUCC:
				// The login started from this dialog reuses the loading dialog, which was created
				// when the reset request was sent from onClick.
				closeSoftInput();
				HintDialog hintDialog = new HintDialog(activity);
				hintDialog.setHintText(activity.getString(R.string.succ_psw_reset));
				hintDialog.setCenterSureListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						hintDialog.dismiss();
						userService.login(phone, etPsw.getText().toString().trim());
						if(loadingDialog != null)
							loadingDialog.show();
					}
				});
				// With outside touches disabled, the dialog can be closed only by its confirm
				// button, which is also what starts the login.
				hintDialog.setCanceledOnTouchOutside(false);
				hintDialog.show();
				break;
			
			default:
				break;
			}
		};
	};
	
	@Override
	public void onAttach(Activity activity) {
		inputMethodManager=(InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		this.activity=activity;
		// The service is bound to this fragment's handler, so regist, findBackResetPassword and
		// login results all arrive in handleMessage.
		userService=new UserService(handler);
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=View.inflate(activity, R.layout.fragment_regist_write_psw, null);
		tvInfo=(TextView) view.findViewById(R.id.tv_phone);
		etPsw=(EditText) view.findViewById(R.id.et_psw);
		ivShowPsw=(ImageView) view.findViewById(R.id.iv_show_psw);
		btnSure=(Button) view.findViewById(R.id.btn_sure);
		
		etPsw.addTextChangedListener(new TextWatcher() {
			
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
				// Both values come from the same field, so the conditions reduce to a trimmed
				// length of 6 to 16. For example, 5 characters disable the button, 6 enable it and
				// 17 disable it again.
				String account = etPsw.getText().toString().trim();
				String password=etPsw.getText().toString().trim();
				
				if(!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)&& account.length() >= 4 && password.length() >= 6 && password.length() <=16){
					btnSure.setEnabled(true);
				}else{
					btnSure.setEnabled(false);
				}
			}
		});
		btnSure.setOnClickListener(this);
		ivShowPsw.setOnClickListener(this);
		return view;
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		Bundle bundle=getArguments();
		String info=bundle.getString("info");
		//1 注册 2 找回密码 
		current_type = bundle.getInt("type");
		String tvPhone = "";
		String titile = "";
		if(current_type==TYPE_FINDBACK_CODE){//找回密码
			tvPhone = activity.getString(R.string.phone_of_findback);
			titile = activity.getString(R.string.find_password);
			etPsw.setHint(activity.getString(R.string.set_new_psw));
			// Only the recovery flow overrides the hint and button text; registration keeps the
			// layout's defaults.
			btnSure.setText("确认修改");
			
		}else{//注册
			tvPhone = activity.getString(R.string.regist_phone_number);
			titile = activity.getString(R.string.new_accout_regiest);
		}
		
		if(activity instanceof BaseFragmentActivity){
			((BaseFragmentActivity) activity).setTitle(titile);
			((BaseFragmentActivity) activity).setTitleBarCancleType(1);
			((BaseFragmentActivity) activity).setTitleBarSureType(4, null);
			((BaseFragmentActivity) activity).setBackPreesedListener(new BaseFragmentActivity.OnBackPreesedListener() {
				
				@Override
				public void onBackPress() {
					//禁用返回键
				}
			});
		}
		// The field is switched back to masked input on every resume.
		etPsw.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		if(!TextUtils.isEmpty(info)){
			// "info" is expected as "phone,code"; for example, "5551234,8842" gives phone
			// "5551234" and code "8842". Empty info leaves phone and code as they were.
			String[]strs=info.split(",");
			phone=strs[0];
			code=strs[1];
			tvInfo.setText(tvPhone + phone);
			
			etPsw.setFocusableInTouchMode(true);
			etPsw.requestFocus();
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_show_psw:
			if(showPsw){
				ivShowPsw.setImageResource(R.drawable.invisible);
				etPsw.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
				// Changing the input type can move the cursor, so it is put back at the end of the
				// text.
				etPsw.setSelection(etPsw.getText().length());
			}else{
				ivShowPsw.setImageResource(R.drawable.visible);
				etPsw.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				etPsw.setSelection(etPsw.getText().length());
			}
			showPsw=!showPsw;
			break;
		case R.id.btn_sure:
			closeSoftInput();
			// An invalid password shows a hint and sends nothing. A valid one goes to reset or
			// regist depending on current_type.
			if(!checkData())
			{
				HintDialog hintDialog=new HintDialog(activity);
				hintDialog.setHintText(activity.getString(R.string.hava_ill_code));
				hintDialog.show();
			}
			else
			{
				if(current_type == TYPE_FINDBACK_CODE){//找回密码
					userService.findBackResetPassword(phone, code, etPsw.getText().toString().trim());
				}else{
					userService.regist(phone, code, etPsw.getText().toString().trim());
				}
				// The loading dialog is created once and reused for later submits and for the
				// login after a reset.
				if(loadingDialog == null) {
					loadingDialog = new LoadingDialog(activity);
				}
				loadingDialog.show();
			}
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		closeSoftInput();
	}
	private void closeSoftInput() {
		boolean isOpen=inputMethodManager.isActive();
		if(isOpen){
			// The keyboard is hidden through the window token of the activity's currently focused
			// view.
			inputMethodManager. hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
		}
	}
	/**
	 * 只允许字母和数字
	 */
	private boolean checkData(){
		// The whole trimmed text must be one or more ASCII letters or digits. "abc123" passes,
		// while "abc 123", "abc_1" and an empty string fail.
		String regex = "^[a-zA-Z0-9]+$";
        Pattern pattern = Pattern.compile(regex);

   
        Matcher match = pattern.matcher(this.etPsw.getText().toString().trim());
		return match.matches();
	}
	
}
