/*
 * Settings screen that shows the signed-in account and installed version, and routes four taps:
 * password change, an about page, an update check and logout. init reads the account fields from
 * private preferences and creates the single Volley queue that both request helpers share, so it
 * must run before any click handler sends a request. Password change is a two-step chain: a dialog
 * collects the old password, checkPassword posts it encrypted, and only the accepted response code
 * opens ModifyPasswordActivity. The update check compares the server's version with the installed
 * one and either offers a download through UpdateVersionService or shows a hint that the app is
 * current.
 */
package com.rentavia.vwo.activity.peng;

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
import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.activity.BaseActivity;
import com.rentavia.vwo.activity.WebViewActivity;
import com.rentavia.vwo.http.GetAppVersionVolleyHttp;
import com.rentavia.vwo.http.PostOldPasswordVolleyHttp;
import com.rentavia.vwo.service.UpdateVersionService;
import com.rentavia.vwo.service.UserService;
import com.rentavia.vwo.util.AESOperator;
import com.rentavia.vwo.util.AndroidUtil;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.DialogEditCustom;
import com.rentavia.vwo.view.SetItemView;
import com.rentavia.vwo.view.dialog.HintDialog;
import com.rentavia.vwo.view.dialog.InputAndHint;
import com.rentavia.vwo.view.dialog.LoadingDialog;
import com.rentavia.vwo.view.dialog.TitleSureAndCancelDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemSetActivity extends BaseActivity implements OnClickListener {

	private String TAG = "SystemSetActivity";

	private SetItemView system_set_current_count;
	private SetItemView system_set_modif_password;
	private SetItemView system_set_about_rentavia;
	private SetItemView system_set_check_update;
	private TextView system_set_logout;

	/**
	 * Both are read once in init; mobilePhone is both the account shown on screen and the account
	 * sent with the password check and passed to ModifyPasswordActivity.
	 */
	private String userId;
	private String mobilePhone;

	private SharedPreferences sp;
	/**
	 * Created at the end of init and handed to every request helper, so all requests from this
	 * screen run on one queue.
	 */
	private RequestQueue mQueue;
	private DialogEditCustom mDialog;
	/**
	 * Holds the update dialog only while it is open; both of its buttons dismiss it and set this
	 * back to null.
	 */
	private TitleSureAndCancelDialog mUpdateDialog;
	private ViewTitleBar viewtitle_system_set;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_set_layout);
		init();
	}

	private void init() {

		// Missing keys fall back to empty strings, so with no stored account the account row shows
		// an empty value.
		sp = this.getSharedPreferences("preferences_key",
				Context.MODE_PRIVATE);
		userId = sp.getString("userid", "");
		mobilePhone = sp.getString("account_name", "");

		viewtitle_system_set = (ViewTitleBar) findViewById(R.id.viewtitle_system_set);
		viewtitle_system_set.setCancleListen(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		system_set_current_count = (SetItemView) findViewById(R.id.system_set_current_count);
		system_set_modif_password = (SetItemView) findViewById(R.id.system_set_modif_password);
		system_set_about_rentavia = (SetItemView) findViewById(R.id.system_set_about_rentavia);
		system_set_check_update = (SetItemView) findViewById(R.id.system_set_check_update);
		system_set_logout = (TextView) findViewById(R.id.system_set_logout);

		system_set_current_count.setInfo(mobilePhone);
		// The version row is the resource prefix joined directly to the installed version from
		// AndroidUtil, with no separator added here.
		system_set_check_update.setInfo(getResources().getString(
				R.string.current_version_number)
				+ AndroidUtil.getVersion(SystemSetActivity.this));

		system_set_modif_password.setOnClickListener(this);
		system_set_about_rentavia.setOnClickListener(this);
		system_set_check_update.setOnClickListener(this);
		system_set_logout.setOnClickListener(this);
		mQueue = Volley.newRequestQueue(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Applied on every resume rather than once in init, so the about row matches the current
		// watch type each time the screen returns.
		setWatchType();
	}

	private void setWatchType() {
		String about = getString(R.string.about);
		String watchType = RentaviaCommonConstants.getWatchType();

		// "w6" hides the about row, "w8" appends the W8 app name to its title, and any other type
		// keeps the title from the layout.
		switch (watchType) {
		case "w6": // W6手表
			system_set_about_rentavia.setVisibility(View.GONE);
			break;
		case "w8": // W8手表
			system_set_about_rentavia.setTitle(about + " "
					+ getString(R.string.app_name_w8));
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// These are separate if checks, but each view id matches at most one of them, so one tap
		// runs one action.
		if (v.getId() == R.id.system_set_modif_password) {
			showModifyDialog();
		}
		if (v.getId() == R.id.system_set_about_rentavia) {			
			String url;
			String watchType = RentaviaCommonConstants.getWatchType();
			String info;
			// The suffix is appended to the about URL's query string after the version and
			// platform parameters.
			if (AndroidUtil.isZh(this)) {
				info = "&language=zh-CN";
			} else {
				info = "&language=zh-EN";
			}

			// Only "w8" uses a fixed host; every other type builds on Constats.RENTAVIA_HTTP_URL.
			// For example, version 1.2 on a Chinese locale gives a query of
			// ?v=1.2&f=android&language=zh-CN.
			switch (watchType) {
			case "w8":
				url = "http://e.vendor.example/watch/help/about.html?v="
						+ AndroidUtil.getVersion(this) + "&f=android"
						+ info;
				break;

			default:
				url = Constats.RENTAVIA_HTTP_URL + "hm/page"
						+ "/about.html?v="
						+ AndroidUtil.getVersion(this) + "&f=android" + info;
				break;
			}

			// WebViewActivity receives the page through the "web_view_title" and "web_view_url"
			// extras.
			Intent aboutintent = new Intent(getApplicationContext(),
					WebViewActivity.class);
			aboutintent.putExtra("web_view_title",
					getString(R.string.app_about));
			aboutintent.putExtra("web_view_url", url);
			startActivity(aboutintent);

		}

		if (v.getId() == R.id.system_set_check_update) {
			String new_url = Constats.RENTAVIA_HTTP_URL + "hm/version";
			// The version endpoint is called with an empty parameter map.
			Map<String, String> params = new HashMap<String, String>();
			getVersion(new_url, params);
		}

		if (v.getId() == R.id.system_set_logout) {
			showLogoutDialog();
		}
	}

	private void showLogoutDialog() {
		final TitleSureAndCancelDialog logoutDialog = new TitleSureAndCancelDialog(
				this, R.layout.dialog_sure_and_cancel,
				R.style.Theme_dialog);
		logoutDialog.setsure_and_cancel_title_text(getResources().getString(
				R.string.Log_Out_remind));
		logoutDialog.setCancleListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				logoutDialog.dismiss();
			}
		});
		// Confirming calls UserService.logout with the shared user id, raises a loading dialog 360
		// down from the top, and only then closes the confirmation dialog.
		logoutDialog.setSureListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 退出操作
				UserService userService = new UserService(null);
				userService.logout(RentaviaCommonConstants.USER_ID);
				LoadingDialog loadingDialog = new LoadingDialog(SystemSetActivity.this);
				loadingDialog.setMargintop(360);
				loadingDialog.show();
				logoutDialog.dismiss();
			}
		});
		logoutDialog.show();
		// After this, only the two buttons close the dialog; a tap outside it is ignored.
		logoutDialog.setCanceledOnTouchOutside(false);
	}

	private void showModifyDialog() {
		final InputAndHint modifyDialog = new InputAndHint(this,
				R.layout.dialog_input_and_hint, R.style.Theme_dialog);

		// The 500 ms delay lets the dialog's input field appear before the soft keyboard is
		// requested for it; the Handler posts to the thread that built the dialog.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						InputMethodManager inputManager = (InputMethodManager) modifyDialog.input
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						inputManager.showSoftInput(modifyDialog.input, 0);
					}
				}, 500);

		modifyDialog.setdialog_input_and_hint_title(getResources().getString(
				R.string.check_password_title));

		modifyDialog
				.setdialog_input_and_hint_message(getResources().getString(
						R.string.check_password_message));

		modifyDialog.setinputHint(getResources().getString(
				R.string.check_password_edittext_hint));

		modifyDialog.setCancleListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				modifyDialog.dismiss();

			}
		});

		modifyDialog.setSureListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Input is trimmed, and blank input leaves the dialog open without sending
				// anything, so the user must either type a password or cancel.
				String password = modifyDialog.input.getText().toString()
						.trim();
				if (!TextUtils.isEmpty(password)) {
					checkPassword(password);
					modifyDialog.dismiss();
				}

			}
		});

		modifyDialog.show();
		modifyDialog.setCanceledOnTouchOutside(false);
	}
	
	private void checkPassword(final String oldpassword){
		Map<String, String> params = new HashMap<String, String>();
		String password;
		try {
			// The old password is encrypted with AESOperator before it goes into the request; the
			// account is sent under "mobilePhone".
			password = AESOperator.getInstance().encrypt(oldpassword);
			params.put("mobilePhone", mobilePhone);
			params.put("passWord", password);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String url = Constats.RENTAVIA_HTTP_URL + "hm/user/checkpassword";
		PostOldPasswordVolleyHttp postoldpasswordvolleyhttp = new PostOldPasswordVolleyHttp(
				this, mQueue);
		postoldpasswordvolleyhttp
				.setCallback(new PostOldPasswordVolleyHttp.CallBack() {
					@Override
					public void callback(JSONObject response) {
						LogUtil.i(TAG, response.toString());
						
						try {
							int code = response.getInt("code");
							// Only code 23114 opens ModifyPasswordActivity, which receives the
							// account and the plain old password typed by the user. Every other
							// code, or a response without a code, shows the same old-password
							// error toast for 3000 ms.
							if (code == 23114) {//旧密码验证通过
								Intent intent = new Intent(SystemSetActivity.this,
										ModifyPasswordActivity.class);
								intent.putExtra("account", mobilePhone);
								intent.putExtra("oldpassword", oldpassword);
								startActivity(intent);
							} else if (code == 23113) {//旧密码错误
								ToastUtil.showToast(SystemSetActivity.this,
										R.string.old_password_error, 3000);
							} else {//其他状况
								ToastUtil.showToast(SystemSetActivity.this,
										R.string.old_password_error, 3000);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.showToast(SystemSetActivity.this, R.string.old_password_error, 3000);
						}
					}
				});
		// The request is queued only after the callback is set, so its response always has a
		// handler.
		postoldpasswordvolleyhttp.addJsonObjectRequest(url, params);		
	}

	private void getVersion(String url, Map<String, String> params) {
		GetAppVersionVolleyHttp appVersionVolleyHttp = new GetAppVersionVolleyHttp(
				this, mQueue);
		appVersionVolleyHttp
				.setCallback(new GetAppVersionVolleyHttp.GetAppVersionCallback() {
					@Override
					public void onSuccess(JSONObject data) {
						try {
							// The dialog needs both "version" and "url"; if either is missing, no
							// dialog or message is shown.
							if (data.has("version") && data.has("url")) {
								String version = data.getString("version");
								String url = data.getString("url");
								String loaction_version = AndroidUtil
										.getVersion(SystemSetActivity.this);
								int compare = AndroidUtil.compareVersion(version,
										loaction_version);

								// A positive result from compareVersion(server, installed) offers
								// the update. Zero or a negative result shows the "current latest"
								// hint, which closes only through its center button.
								if (compare > 0) {
									showDialog(version, url);
								} else {
									final HintDialog hintDialog = new HintDialog(
											SystemSetActivity.this,
											R.layout.dialog_hint,
											R.style.Theme_dialog);

									hintDialog
											.setHintText(getResources()
													.getString(
															R.string.current_latest));
									hintDialog
											.setCenterSureListener(new OnClickListener() {

												@Override
												public void onClick(View v) {
													hintDialog.dismiss();
												}
											});
									hintDialog.show();
									hintDialog
											.setCanceledOnTouchOutside(false);

								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
		appVersionVolleyHttp.addStringRequest(url, params);
	}

	public void showDialog(String version, final String url) {
		// Each call builds a new dialog and replaces any previous one held in mUpdateDialog.
		mUpdateDialog = new TitleSureAndCancelDialog(SystemSetActivity.this,
				R.layout.dialog_sure_and_cancel, R.style.Theme_dialog);
		if (mUpdateDialog != null) {
			// The title reads: update message, then the server version, a full-width comma, the
			// update-now text, and a full-width question mark.
			mUpdateDialog.setsure_and_cancel_title_text(getResources()
					.getString(R.string.version_update_message) + version + "，"
					+ getResources().getString(R.string.update_now) + "？");
		}

		mUpdateDialog.setCancleListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mUpdateDialog != null) {
					mUpdateDialog.dismiss();
					mUpdateDialog = null;
				}
			}
		});

		mUpdateDialog.setSureListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// UpdateVersionService receives the download address under the "downloadUrl"
				// extra; the dialog closes as soon as the service is started.
				Intent update_service = new Intent();
				update_service.setClass(SystemSetActivity.this,
						UpdateVersionService.class);
				update_service.putExtra("downloadUrl", url);
				startService(update_service);

				if (mUpdateDialog != null) {
					mUpdateDialog.dismiss();
					mUpdateDialog = null;
				}
			}
		});
		// Unlike the other dialogs on this screen, outside-touch cancelling is turned off before
		// the dialog is shown.
		mUpdateDialog.setCanceledOnTouchOutside(false);
		mUpdateDialog.show();
	}
}
