/*
 * Builds the account settings screen and routes each tapped row to one of four flows: changing the
 * password, opening the about page, checking for an update, or logging out. init() reads the saved
 * account from the "preferences_key" preferences, fills the rows and creates the single Volley
 * queue that both network calls share. The password flow runs in a fixed order: an input dialog,
 * then a server check of the encrypted old password in checkPassword(), and only on a matching
 * response a move to ModifyPasswordActivity. The update check runs from getVersion() to
 * showDialog(), which owns the one update dialog held in mDialog.
 */
package com.lanlevo.activity.peng;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.lanlevo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.activity.BaseActivity;
import com.rentavia.vwo.activity.WebViewActivity;
import com.rentavia.vwo.activity.peng.ModifyPasswordActivity;
import com.rentavia.vwo.http.GetAppVersionVolleyHttp;
import com.rentavia.vwo.http.PostOldPasswordVolleyHttp;
import com.rentavia.vwo.service.UpdateVersionService;
import com.rentavia.vwo.service.UserService;
import com.rentavia.vwo.util.AESOperator;
import com.rentavia.vwo.util.AndroidUtil;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.DialogEditCustom;
import com.rentavia.vwo.view.SetItemView;
import com.rentavia.vwo.view.dialog.HintDialog;
import com.rentavia.vwo.view.dialog.InputAndHint;
import com.rentavia.vwo.view.dialog.TitleSureAndCancelDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemSetActivity extends BaseActivity implements OnClickListener {
	
	private ViewTitleBar viewtitle_system_set;
	private SetItemView system_set_current_count,system_set_modif_password,system_set_about_rentavia,system_set_check_update;
	private TextView system_set_logout;
	/**
	 * Both are loaded once in init() from preferences; mobilePhone is shown as the current account
	 * and is also the account sent for the password check.
	 */
	private String userId,mobilePhone;
	private String TAG="SystemSetActivity";
	/**
	 * Created in init(), so any request started from onClick() relies on init() having run in
	 * onCreate().
	 */
	private RequestQueue mQueue;
	/**
	 * Holds the update dialog so that showDialog() and its buttons can dismiss it; it is null
	 * whenever no update dialog is showing.
	 */
	private DialogEditCustom mDialog;
	private SharedPreferences sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_set_layout);
		
		init();
	}

	/**
	 * Both values fall back to an empty string when nothing is saved, so the account row then
	 * shows blank text.
	 */
	private void init() {
		sp=getSharedPreferences("preferences_key", Context.MODE_PRIVATE);
		userId=sp.getString("userid", "");
		mobilePhone=sp.getString("account_name", "");
		
		viewtitle_system_set=(ViewTitleBar) findViewById(R.id.viewtitle_system_set);
		viewtitle_system_set.setCancleListen(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		system_set_current_count=(SetItemView) findViewById(R.id.system_set_current_count);
		system_set_modif_password=(SetItemView) findViewById(R.id.system_set_modif_password);
		system_set_about_rentavia=(SetItemView) findViewById(R.id.system_set_about_rentavia);
		system_set_check_update=(SetItemView) findViewById(R.id.system_set_check_update);
		system_set_logout=(TextView) findViewById(R.id.system_set_logout);
		
		system_set_current_count.setInfo(mobilePhone);
		// The row text is the current_version_number label followed directly by the app version,
		// with no separator added here.
		system_set_check_update.setInfo(this.getResources().getString(R.string.current_version_number)+AndroidUtil.getVersion(this));
		// On this device type the about row is hidden, so its click case below never fires.
		if("w6".equals(RentaviaCommonConstants.DEVICE_TYPE)){
			system_set_about_rentavia.setVisibility(View.GONE);
		}
		system_set_modif_password.setOnClickListener(this);
		system_set_about_rentavia.setOnClickListener(this);
		system_set_check_update.setOnClickListener(this);
		system_set_logout.setOnClickListener(this);
		
		mQueue= Volley.newRequestQueue(this);
	    
		
	}
	@Override
	public void onClick(View v) {
		// Rows are told apart by view id; the title bar's back action is handled apart from this
		// switch, in init().
		switch (v.getId()) {
		case R.id.system_set_modif_password:
			
			showModifyDialog();
			
			break;
		case R.id.system_set_about_rentavia:
			
			// The app version and the platform are sent as query parameters so the page can match
			// the installed build.
			String url = "http://service.example:8090/hm/page/about.html?v=" + AndroidUtil.getVersion(this) + "&f=android";
            Intent aboutintent = new Intent(getApplicationContext(), WebViewActivity.class);
            aboutintent.putExtra("web_view_title", getResources().getString(R.string.app_about));
            aboutintent.putExtra("web_view_url", url);
            startActivity(aboutintent);
			break;
		case R.id.system_set_check_update:
			// No parameters are needed for the version request, so an empty map is passed on.
			String new_url = "http://service.example:8090/hm/version";
			Map<String, String> params = new HashMap<String, String>();
	        getVersion(new_url, params);
			break;
		case R.id.system_set_logout:
			
			showLogoutDialog();
			break;

		default:
			break;
		}
	}

	/**
	 * Tapping outside does not close the dialog, so it ends only through one of its two buttons.
	 */
	private void showLogoutDialog() {
		final TitleSureAndCancelDialog dialog = new TitleSureAndCancelDialog(this, R.layout.dialog_sure_and_cancel,R.style.Theme_dialog);
		dialog.setsure_and_cancel_title_text(this.getResources().getString(R.string.Log_Out_remind));
		dialog.setCancleListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		// Logs out the id held in RentaviaCommonConstants.USER_ID, not the userId read from
		// preferences in init().
		dialog.setSureListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						new UserService(null).logout(RentaviaCommonConstants.USER_ID);
					}
				});
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
	}	

	private void showModifyDialog() {
		final InputAndHint dialog = new InputAndHint(this, R.layout.dialog_input_and_hint,R.style.Theme_dialog);
		
		// The keyboard request waits 500 ms so that it runs after dialog.show() further down has
		// put the input field on screen.
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run() {
				InputMethodManager inputManager =(InputMethodManager)dialog.input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			    inputManager.showSoftInput(dialog.input,0);
			}
        }, 500);
		
		dialog.setdialog_input_and_hint_title(this.getResources().getString(R.string.check_password_title));
		dialog.setdialog_input_and_hint_message(this.getResources().getString(R.string.check_password_message));
		dialog.setinputHint(this.getResources().getString(R.string.check_password_edittext_hint));
		dialog.setCancleListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		// Input is trimmed first; if nothing is left, for example "   ", no request is made and
		// the dialog stays open.
		dialog.setSureListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						
						String password = dialog.input.getText().toString().trim();
						if(!TextUtils.isEmpty(password)){
							
							checkPassword(password);
							
							dialog.dismiss();
						}
					}
				});
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
	}
	
	/**
	 * Takes the password as typed and passes it, unencrypted, on to ModifyPasswordActivity when
	 * the server accepts it.
	 */
	private void checkPassword(final String oldpassword) {
		Map<String, String> params = new HashMap<String, String>();
		try {
			// The two puts follow the encryption inside the try, so if encryption throws, the map
			// stays empty and the request below is still sent without parameters.
			String password=	AESOperator.getInstance().encrypt(oldpassword);
			params.put("mobilePhone", mobilePhone);
			params.put("passWord", password);
		} catch (Exception e) {
			e.printStackTrace();
		}
				
		String url="http://service.example:8090/hm/user/checkpassword";
		
		// The response comes back through the callback set below; addJsonObjectRequest() at the
		// end only queues the call on the shared mQueue.
		PostOldPasswordVolleyHttp postoldpasswordvolleyhttp = new PostOldPasswordVolleyHttp(SystemSetActivity.this, mQueue);
		postoldpasswordvolleyhttp.setCallback(new PostOldPasswordVolleyHttp.CallBack() {
			@Override
			public void callback(JSONObject response) {
				LogUtil.i(TAG,response.toString());
		//		{"code":23113,"msg":"原密码不正确。请检查"}
		//		{"code":23114,"msg":"原密码匹配成功。"}
				
				try {
					// Only code 23114 opens the password change screen; 23113, any other code, and
					// a response with no "code" all end in the same old-password error toast.
					int code=response.getInt("code");
					if(code==23114){
						
						Intent intent = new Intent(SystemSetActivity.this,ModifyPasswordActivity.class);
			            intent.putExtra("account", mobilePhone);
			            intent.putExtra("oldpassword", oldpassword);
			            startActivity(intent);
						
					}else if(code==23113){
						
						ToastUtil.showToast(SystemSetActivity.this, R.string.old_password_error,3000);
					}else{
						ToastUtil.showToast(SystemSetActivity.this, R.string.old_password_error,3000);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.showToast(SystemSetActivity.this, R.string.old_password_error,3000);
				}


			}
		});
		postoldpasswordvolleyhttp.addJsonObjectRequest(url, params);
	}
	
	/**
	 * Nothing is shown unless the reply carries both "version" and "url"; any exception inside
	 * onSuccess is only printed.
	 */
	private void getVersion(String url, Map<String, String> params){

		GetAppVersionVolleyHttp appVersionVolleyHttp = new GetAppVersionVolleyHttp(SystemSetActivity.this, mQueue);
        appVersionVolleyHttp.setCallback(new GetAppVersionVolleyHttp.GetAppVersionCallback() {
            @Override
            public void onSuccess(JSONObject data) {
            		try {
            			if(data.has("version") && data.has("url")){
            				final String version = data.getString("version"); //最新版本号
                            final String url = data.getString("url"); //最新升级包地址
                            String loaction_version = AndroidUtil.getVersion(SystemSetActivity.this); //当前版本号
            				// A positive result is taken to mean the server version is newer, and
            				// it leads to the update dialog; zero or a negative result shows the
            				// already-latest hint.
            				int compare = AndroidUtil.compareVersion(version, loaction_version);
    						if(compare > 0){
    							showDialog(version, url);
    						}else{
    			    			// This hint has a single centre button, and tapping outside does
    			    			// not close it.
    			    			final HintDialog dialog = new HintDialog(SystemSetActivity.this, R.layout.dialog_hint,R.style.Theme_dialog);
    				    		dialog.setHintText(getResources().getString(R.string.current_latest));
    				    		dialog.setCenterSureListener(new OnClickListener() {
    								@Override
    								public void onClick(View v) {
    									dialog.dismiss();
    								}

    							});
    				    		dialog.show();
    				    		dialog.setCanceledOnTouchOutside(false);
    						}
            			}
            		} catch (final Exception e) {
            			e.printStackTrace();
            		}
            }
        });
		appVersionVolleyHttp.addStringRequest(url, params);
	}
	
    
	/**
	 * Any update dialog that is still open is dismissed first, so at most one exists at a time.
	 */
	public void showDialog(String version, final String url) {

        if(null != mDialog) {
            mDialog.dismiss();
            mDialog = null;
        }
        // The message joins the version_update_message text, the new version, a full-width comma
        // and the update_now text with a question mark.
        mDialog= new DialogEditCustom(this).new Builder(this,false)
        		.setTitle(R.string.version_update)
        		.setMessage(this.getResources().getString(R.string.version_update_message)+version+"，"+getResources().getString(R.string.update_now)+"？")
        		.setNegativeButton(R.string.sure, new OnClickListener() {
		            // The button set as negative carries the R.string.sure label; it starts
		            // UpdateVersionService with the download URL as "downloadUrl" and then clears
		            // mDialog.
		            @Override
		            public void onClick(View view) {
		            	
				        Intent update_service = new Intent();
				        update_service.setClass(SystemSetActivity.this, UpdateVersionService.class);
				        update_service.putExtra("downloadUrl", url);
				        startService(update_service);
		            	
		                if(null != mDialog) {
		                    mDialog.dismiss();
		                    mDialog = null;
		                }
		            }
		        })
		        .setPositiveButton(R.string.cancel, new OnClickListener() {
		            // The button set as positive carries the cancel label; it only closes the
		            // dialog and clears the field.
		            @Override
		            public void onClick(View view) {
		                if(null != mDialog) {
		                    mDialog.dismiss();
		                    mDialog = null;
		                }
		            }
		        })
		        .create();
        mDialog.show();
    }
}
