/*
 * Runs the login screen. It reads an account and a password, and the login button is enabled only
 * while both are non-empty and the trimmed password is 6 to 16 characters long. On click it
 * encrypts the password with AESOperator and posts it to the login endpoint through
 * LoginVolleyHttp. On success it stores the user id, token and phone in the "preferences_key"
 * preferences, starts the push service, opens MainTabActivity and finishes. The account field is
 * prefilled from the INTENT_NUMBER extra, or else from the phone saved by the last successful
 * login.
 */
package com.rentavia.vwo.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.activity.lang.PasswordFindBackActivity;
import com.rentavia.vwo.activity.lang.RegistActivity;
import com.rentavia.vwo.http.LoginVolleyHttp;
import com.rentavia.vwo.http.LoginVolleyHttp.LoginCallBack;
import com.rentavia.vwo.http.LoginVolleyHttp.LoginErrorCallBack;
import com.rentavia.vwo.util.AESOperator;
import com.rentavia.vwo.util.AndroidUtil;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.view.dialog.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.androidpn.client.ServiceManager;
import org.json.JSONObject;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity {
    /**
     * Intent extra key for an account number; when it is present and non-empty it prefills the
     * account field in place of the saved LAST_ACCOUT value.
     */
    public static final String INTENT_NUMBER = "LoginActivity_number";

    /**
     * True while the password field shows plain text; it starts false to match the masked input
     * type set in onCreate and is flipped only by the eye-icon click.
     */
    private boolean showPassword = false;
    private ImageView ivAccount;
    private ImageView ivLoginPassword;
    private ImageView imagev_pass_show;
    private LinearLayout ll_imagev_pass_show;
    private EditText editt_account;
    private EditText editt_login_password;
    private TextView tv_login_sure;
    private TextView tv_forget_password;
    /**
     * Holds the intent extra until the first login click, which overwrites it with the trimmed
     * account text.
     */
    private String mNumber;
    private String mPassword;
    /**
     * A new dialog is created on every login click and dismissed by whichever success or error
     * callback fires.
     */
    private LoadingDialog loadingDialog;
    private RequestQueue mRequestQueue;
    private Activity mActivity;
    /**
     * The same "preferences_key" file that MainTabActivity later reads "userid" from, so both
     * screens must keep the name in step.
     */
    private SharedPreferences sp;
    private ViewTitleBar viewtitle_login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_layout);
        mRequestQueue = Volley.newRequestQueue(this);
        mActivity = this;
        sp = getSharedPreferences("preferences_key", MODE_PRIVATE);
        mNumber = getIntent().getStringExtra(INTENT_NUMBER);

        viewtitle_login = (ViewTitleBar) findViewById(R.id.viewtitle_login);
        editt_account = (EditText) findViewById(R.id.editt_account);
        editt_login_password = (EditText) findViewById(R.id.editt_login_password);
        // The field starts masked so that its state matches showPassword being false.
        editt_login_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        ll_imagev_pass_show = (LinearLayout) findViewById(R.id.ll_imagev_pass_show);
        imagev_pass_show = (ImageView) findViewById(R.id.imagev_pass_show);
        tv_login_sure = (TextView) findViewById(R.id.tv_login_sure);
        tv_forget_password = (TextView) findViewById(R.id.tv_forget_password);
        ivAccount = (ImageView) findViewById(R.id.tv_account);
        ivLoginPassword = (ImageView) findViewById(R.id.tv_login_password);
        // With a Chinese locale the account is a phone number limited to 20 characters; otherwise
        // it allows up to 30 characters.
        if (AndroidUtil.isZh(mActivity)) {
            editt_account.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
            editt_account.setInputType(InputType.TYPE_CLASS_PHONE);
        } else {
            editt_account.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
            editt_account.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }

        // Must run after all findViewById calls, because it attaches listeners and then sets the
        // account text, which already fires the account watcher.
        initView();
    }

    private void initView() {
        // Cancel goes back to StartActivity and finishes this screen, so Back does not return to
        // login.
        viewtitle_login.setCancleListen(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mActivity, StartActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // Registration is opened without finishing, so Back from it returns to this screen.
        viewtitle_login.setSureListen(new OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent regiest_intent = new Intent();
                regiest_intent.setClass(LoginActivity.this, RegistActivity.class);
                startActivity(regiest_intent);
            }
        });

        ll_imagev_pass_show.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // After each input-type change the cursor is put after the last character, so the
                // user can keep typing at the end.
                if (showPassword) {
                    imagev_pass_show.setImageResource(R.drawable.invisible);
                    showPassword = false;
                    editt_login_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    editt_login_password.setSelection(editt_login_password.getText().length());
                } else {
                    imagev_pass_show.setImageResource(R.drawable.visible);
                    showPassword = true;
                    editt_login_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    editt_login_password.setSelection(editt_login_password.getText().length());
                }
            }
        });

        // 账号
        editt_account.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Both watchers apply the same enable rule to trimmed text. For example, a non-empty
            // account with password "abc12" (5 characters) stays disabled, "abc123" enables the
            // button, and a 17-character password disables it again.
            @Override
            public void afterTextChanged(Editable e) {
                String temp_accout = editt_account.getText().toString().trim();
                String temp_password = editt_login_password.getText().toString().trim();
                if (!TextUtils.isEmpty(temp_accout) && !TextUtils.isEmpty(temp_password) && temp_password.length() >= 6
                        && temp_password.length() <= 16) {
                    tv_login_sure.setEnabled(true);
                } else {
                    tv_login_sure.setEnabled(false);
                }
                // The icon checks the untrimmed text, so an account made only of spaces shows the
                // active icon while the button stays disabled.
                if (TextUtils.isEmpty(editt_account.getText().toString())) {
                    ivAccount.setImageResource(R.drawable.grey_input_number);
                } else {
                    ivAccount.setImageResource(R.drawable.input_number);
                }
            }
        });

        // 密码
        editt_login_password.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String temp_accout = editt_account.getText().toString().trim();
                String temp_password = editt_login_password.getText().toString().trim();
                if (!TextUtils.isEmpty(temp_accout) && !TextUtils.isEmpty(temp_password) && temp_password.length() >= 6
                        && temp_password.length() <= 16) {
                    tv_login_sure.setEnabled(true);
                } else {
                    tv_login_sure.setEnabled(false);
                }
                if (TextUtils.isEmpty(editt_login_password.getText().toString())) {
                    ivLoginPassword.setImageResource(R.drawable.grey_enter_password);
                } else {
                    ivLoginPassword.setImageResource(R.drawable.enter_password);
                }
            }
        });

        // 设置立即登入的代理
        tv_login_sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both values are re-read and trimmed at click time, so any intent-supplied number
                // is replaced by what is in the field now.
                mNumber = editt_account.getText().toString().trim();
                mPassword = editt_login_password.getText().toString().trim();

                try {
                    String url = Constats.RENTAVIA_HTTP_URL + "hm/user/login";
                    // Only the password is encrypted; the phone is sent as entered. If encryption
                    // throws, the catch below runs before the dialog is created, so no dialog is
                    // left open.
                    String aes_password = AESOperator.getInstance().encrypt(mPassword);

                    Map<String, String> params = new HashMap<String, String>();
                    params.put("mobilePhone", mNumber);
                    params.put("password", aes_password);

                    // The dialog is shown before the request is queued and stays up until a
                    // callback dismisses it.
                    loadingDialog = new LoadingDialog(LoginActivity.this);
                    loadingDialog.show();

                    login(url, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // 登录界面，忘记密码
        tv_forget_password.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent forget_intent = new Intent();
                forget_intent.setClass(LoginActivity.this, PasswordFindBackActivity.class);
                startActivity(forget_intent);
            }
        });

        // Setting the text fires the account watcher, which updates the account icon. The button
        // stays disabled because the password is still empty at this point.
        if (!TextUtils.isEmpty(mNumber)) {
            editt_account.setText(mNumber);
        } else {
            editt_account.setText(sp.getString("LAST_ACCOUT", ""));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /*
     * 登录，并保存数据
     */
    private void login(String url, Map<String, String> params) {

        // A new LoginVolleyHttp is built per attempt on the activity's shared queue. The callbacks
        // must be registered before addJsonObjectRequest queues the request.
        LoginVolleyHttp loginHttp = new LoginVolleyHttp(mActivity, mRequestQueue);
        // Both failure paths only close the dialog; the user stays on this screen with the fields
        // untouched.
        loginHttp.setLoginErrorCallBack(new LoginErrorCallBack() {

            @Override
            public void netError() {
                if (null != loadingDialog) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void loginError() {
                if (null != loadingDialog) {
                    loadingDialog.dismiss();
                }
            }
        });
        loginHttp.setCallBack(new LoginCallBack() {

            @Override
            public void loginSuccess(JSONObject response) {
                try {
                    // The order matters: the data is saved before MainTabActivity starts, because
                    // that screen reads "userid" from the same preferences in its onCreate.
                    if (null != loadingDialog) {
                        loadingDialog.dismiss();
                    }

                    // If "data", "userId" or "token" is missing, this throws before anything is
                    // committed. The catch below then leaves the user on this screen with the
                    // dialog already closed.
                    loginSaveData(sp, response);

                    startPushService();

                    Intent intent = new Intent();
                    intent.setClass(LoginActivity.this, MainTabActivity.class);
                    startActivity(intent);
                    finish();

                    // Runs after finish(), which only schedules the activity's end, so mActivity
                    // is still usable as a context here.
                    RentaviaCommonConstants.init(mActivity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        loginHttp.addJsonObjectRequest(params);
    }

    /**
     * Expects response.data to hold an integer userId and a string token; mobilePhone is optional,
     * and optString yields an empty string when it is absent. The phone is stored under three
     * keys, and LAST_ACCOUT is the one initView reads back on the next visit. commit writes
     * synchronously, so the values are on disk before the next screen reads them.
     */
    private void loginSaveData(SharedPreferences sp, JSONObject response) throws Exception {
        JSONObject data = response.getJSONObject("data");
        // The integer is turned into text, e.g. 1024 becomes "1024"; a non-numeric value makes
        // getInt throw.
        String userId = data.getInt("userId") + "";
        String token = data.getString("token");
        String mobilePhone = data.optString("mobilePhone");
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("userid", userId);
        edit.putString("token", token);
        edit.putBoolean("logining", true);
        edit.putString("account_name", mobilePhone);
        edit.putString("userinfo_phone", mobilePhone);
        edit.putString("LAST_ACCOUT", mobilePhone);
        edit.commit();
    }

    /**
     * Starts the push client with the app logo as its notification icon; it is called only after
     * the login data has been saved.
     */
    private void startPushService() {
        ServiceManager serviceManager = new ServiceManager(LoginActivity.this);
        serviceManager.setNotificationIcon(R.drawable.applogo);
        serviceManager.startService();
    }
}
