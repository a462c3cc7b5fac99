/*
 * Lets a signed-in user set a new password and closes the screen once the server accepts it. init
 * reads the stored user id, plus the account and old password passed in the launching Intent, then
 * shows the account and wires the title bar's buttons. On confirm, the new password is
 * length-checked. Both the old and new passwords are then AES-encrypted with AESOperator and
 * posted with the user id to the "hm/user/revise" endpoint through ChangeUserPasswordVolleyHttp on
 * the activity's own Volley queue.
 */
package com.rentavia.vwo.activity.peng;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.activity.BaseActivity;
import com.rentavia.vwo.http.ChangeUserPasswordVolleyHttp;
import com.rentavia.vwo.util.AESOperator;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * @todo   修改密码界面
 *
 */
public class ModifyPasswordActivity extends BaseActivity {
	private ViewTitleBar viewtitle_modify_password;
	private EditText modify_password_password_edittext;
	private TextView modify_password_count_context;
	private String mobilePhone;
	private RequestQueue mRequestQueue;
	private SharedPreferences sp;
	private String userId;
	private String oldpassword;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_password_layout);
		init();
	}
	
	private void init(){
		sp =getSharedPreferences("preferences_key", Context.MODE_PRIVATE);
		// Falls back to an empty string when no user id has been stored, and the request then
		// carries an empty userId.
		userId=sp.getString("userid", "");
		Intent intent = getIntent();
		// The launching Intent must carry extras: getExtras() returns null when none were put, and
		// these getString calls would then fail.
		mobilePhone =  intent.getExtras().getString("account");
		oldpassword =  intent.getExtras().getString("oldpassword");
		viewtitle_modify_password = (ViewTitleBar) findViewById(R.id.viewtitle_modify_password);
		modify_password_count_context = (TextView) findViewById(R.id.modify_password_count_context);
		modify_password_password_edittext = (EditText) findViewById(R.id.modify_password_password_edittext);
		mRequestQueue = Volley.newRequestQueue(this);
		viewtitle_modify_password.setCancleListen(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	    viewtitle_modify_password.setSureListen(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 String newpassword=modify_password_password_edittext.getText().toString().trim();
				 // Length is checked after trimming and 6 to 16 characters inclusive pass, so
				 // "12345" or a 17-character entry shows the toast and nothing is sent.
				 if(TextUtils.isEmpty(newpassword)||newpassword.length()<6||newpassword.length()>16){
						ToastUtil.showToast(ModifyPasswordActivity.this, R.string.password_must_six_sixteen, 3000);
						return;
				 }
				 // A failure while encrypting or building the request is only printed;
				 // changePassword is then not called and the user sees no message.
				 try {
					newpassword=AESOperator.getInstance().encrypt(newpassword);
					String aes_old_password=AESOperator.getInstance().encrypt(oldpassword);
					String url = Constats.RENTAVIA_HTTP_URL+"hm/user/revise";
					Map<String,String>params  = new HashMap<String, String>();
					params.put("userId", userId);
					params.put("originalPassWord", aes_old_password);
					params.put("revisePassWord", newpassword);
					changePassword(url, params);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		modify_password_count_context.setText(mobilePhone);
		
	}
	
	/**
	 * 修改密码
	 */
	private void changePassword(String url, Map<String, String> params) {
		ChangeUserPasswordVolleyHttp changePasswordVolleyHttp = new ChangeUserPasswordVolleyHttp(ModifyPasswordActivity.this, mRequestQueue);
		changePasswordVolleyHttp.setCallback(new ChangeUserPasswordVolleyHttp.ChangePasswordCallback() {
			@Override
			public void onSuccess(JSONObject response) {
				try {
				 // optBoolean gives false when "success" is missing or not a boolean, so the
				 // screen then stays open with no feedback from this callback.
				 if(response.optBoolean("success")){
					 finish();
				 }
				} catch (Exception e) {
				}
			}
		});
		// The callback is registered before the request is queued, so it is already in place when
		// the response is delivered.
		changePasswordVolleyHttp.addStringRequest(url, params);
	}
}
