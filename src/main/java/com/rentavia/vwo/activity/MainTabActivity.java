/*
 * Hosts the main tab screen that is opened after login. A TabHost holds six activity-backed tabs,
 * and a radio group switches between them by tag. Child screens call setWatchType, which relabels
 * and shows or hides buttons by watch model and decides whether the education button opens the
 * healthy tab or the educate tab. On creation it also asks the server for the latest version and
 * offers an update through UpdateVersionService. In debug builds it captures logcat between
 * onCreate and onDestroy.
 */
package com.rentavia.vwo.activity;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TabHost;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.lang.HealthyActivity;
import com.rentavia.vwo.activity.lang.HomeActivity;
import com.rentavia.vwo.activity.lang.MySetActivity;
import com.rentavia.vwo.activity.peng.W8_114_Activity;
import com.rentavia.vwo.application.MyApplication;
import com.rentavia.vwo.http.GetAppVersionVolleyHttp;
import com.rentavia.vwo.http.GetAppVersionVolleyHttp.GetAppVersionCallback;
import com.rentavia.vwo.service.UpdateVersionService;
import com.rentavia.vwo.util.AndroidUtil;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.util.LogcatHelper;
import com.rentavia.vwo.view.dialog.TitleSureAndCancelDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MainTabActivity extends TabActivity {
    /**
     * These strings act both as tab tags and as indicator labels. The radio listener and setTab
     * look tabs up by these tags, so a renamed tag must change in both places.
     */
    public static final String HOME = "首页";
    public static final String MY_SET = "我的";
    public static final String BABY_EDUCATE = "亲子教育";
    public static final String HEALTHY = "健康教育";
    public static final String BABY_CARE = "宝贝看护";
    public static final String W8_114 = "114";

    private RequestQueue mRequestQueue;
    private SharedPreferences sp;

    private RadioGroup radiog_tabs;
    private RadioButton radiob_home;
    private RadioButton radiob_baby_educate;
    private RadioButton radiob_baby_care;
    private RadioButton radiob_w8_114;
    private RadioButton radiob_my_set;

    private TabHost myTabHost;
    private TitleSureAndCancelDialog mDialog;

    private static final String TAG = "MainTabActivity";
    private String watchType;
    /**
     * It starts true, so until setWatchType runs the education button opens the HEALTHY tag.
     * freshUI resets it to false and sets it back to true only for "w8".
     */
    private boolean isW8 = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //除去系统自带的title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab__layout);
        sp = getSharedPreferences("preferences_key", Activity.MODE_PRIVATE);
        // Initialised with the application context so that the constants do not hold on to this
        // activity.
        RentaviaCommonConstants.init(getApplicationContext());
        // Marks in the shared preferences that the main screen has been reached at least once.
        sp.edit().putBoolean("notFirst",true).commit();
        mRequestQueue = Volley.newRequestQueue(this);
        myTabHost = this.getTabHost();
        radiog_tabs = (RadioGroup)this.findViewById(R.id.radiog_tabs);
        radiob_home = (RadioButton)this.findViewById(R.id.radiob_home);
        radiob_baby_educate = (RadioButton)this.findViewById(R.id.radiob_baby_educate);
        radiob_baby_care = (RadioButton)this.findViewById(R.id.radiob_baby_care);
        radiob_my_set = (RadioButton)this.findViewById(R.id.radiob_my_set);
        radiob_w8_114 = (RadioButton)this.findViewById(R.id.radiob_w8_114);
        // The tabs must exist before anything can call setTab or setWatchType.
        init();

        // 最初获取版本信息
        String url = Constats.RENTAVIA_HTTP_URL + "hm/version";
        Map<String, String> params = new HashMap<String, String>();
        // The version check sends no parameters; the answer arrives later, on the callback in
        // getVersion.
        getVersion(url, params);

        // 开启Log收集
        try {
            // Capture runs only in debug builds, matching the guarded stop in onDestroy; failures
            // are printed and do not block startup.
            if (Constats.isDebug) {
                LogcatHelper.getInstance(this).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Makes a per-user directory named after the "userid" that LoginActivity stored; mkdirs
        // also creates the missing parent folders.
        File file1 = new File("/sdcard/Rentavia/" + sp.getString("userid", "") + "/");
        if (!file1.exists()) {
            file1.mkdirs();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 关闭Log收集
        try {
            if (Constats.isDebug) {
                LogcatHelper.getInstance(this).stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registers this activity with MyApplication every time onStart runs, including returns
        // from the background.
        MyApplication.getApp().addActivity(this);
    }

    /**
     * 初始化tabhost和初始化radiobuttom按钮
     */
    private void init () {
        Intent tempIntent;
        TabHost.TabSpec tempTabSpec;

        // Both branches add the same HomeActivity tab; the locale only decides which baby-care
        // activity is used below.
        if (AndroidUtil.isZh(this)) {
            tempIntent = new Intent().setClass(this, HomeActivity.class);
            tempTabSpec = myTabHost.newTabSpec(HOME).setIndicator(HOME).setContent(tempIntent);
            myTabHost.addTab(tempTabSpec);
        } else {
            tempIntent = new Intent().setClass(this, HomeActivity.class);
            tempTabSpec = myTabHost.newTabSpec(HOME).setIndicator(HOME).setContent(tempIntent);
            myTabHost.addTab(tempTabSpec);
        }

        if (AndroidUtil.isZh(this)) {
            tempIntent = new Intent().setClass(this, BabyCareActivity.class);
            tempTabSpec = myTabHost.newTabSpec(BABY_CARE).setIndicator(BABY_CARE).setContent(tempIntent);
            myTabHost.addTab(tempTabSpec);
        } else {
            tempIntent = new Intent().setClass(this, BabyCareActivityGoogle.class);
            tempTabSpec = myTabHost.newTabSpec(BABY_CARE).setIndicator(BABY_CARE).setContent(tempIntent);
            myTabHost.addTab(tempTabSpec);
        }

        tempIntent = new Intent().setClass(this, W8_114_Activity.class);
        tempTabSpec = myTabHost.newTabSpec(W8_114).setIndicator(W8_114).setContent(tempIntent);
        myTabHost.addTab(tempTabSpec);

        tempIntent = new Intent().setClass(this, BabyEducateActivity.class);
        // The educate tab always opens with fragment_NO 0; a different position is passed later
        // through onclickEducation.
        tempIntent.putExtra("fragment_NO", 0);
        tempTabSpec = myTabHost.newTabSpec(BABY_EDUCATE).setIndicator(HEALTHY).setContent(tempIntent);
        myTabHost.addTab(tempTabSpec);

        tempIntent = new Intent().setClass(this, HealthyActivity.class);
        tempTabSpec = myTabHost.newTabSpec(HEALTHY).setIndicator(BABY_EDUCATE).setContent(tempIntent);
        myTabHost.addTab(tempTabSpec);

        tempIntent = new Intent().setClass(this, MySetActivity.class);
        tempTabSpec = myTabHost.newTabSpec(MY_SET).setIndicator(MY_SET).setContent(tempIntent);
        myTabHost.addTab(tempTabSpec);

        // Index 0 is the HOME tab, which was added first.
        myTabHost.setCurrentTab(0);

        // Each checked button selects its tab by tag, and ids not listed here are ignored. The
        // education button opens HEALTHY when isW8 is true and BABY_EDUCATE otherwise.
        radiog_tabs.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radiob_home) {
                    Log.d(TAG, HOME);
                    myTabHost.setCurrentTabByTag(HOME);
                }
                if (checkedId == R.id.radiob_baby_care) {
                    Log.d(TAG, BABY_CARE);
                    myTabHost.setCurrentTabByTag(BABY_CARE);
                }
                if (checkedId == R.id.radiob_w8_114) {
                    Log.d(TAG, W8_114);
                    myTabHost.setCurrentTabByTag(W8_114);
                }
                if (checkedId == R.id.radiob_baby_educate) {
                    Log.d(TAG, BABY_EDUCATE);
                    if (isW8) {
                        myTabHost.setCurrentTabByTag(HEALTHY);
                    } else {
                        myTabHost.setCurrentTabByTag(BABY_EDUCATE);
                    }
                }
                if (checkedId == R.id.radiob_my_set) {
                    Log.d(TAG, MY_SET);
                    myTabHost.setCurrentTabByTag(MY_SET);
                }
            }
        });
    }

    /**
     * 切换至指定标签的tab
     * @param tab 切换至的tab
     */
    public void setTab(String tab) {
        // Only the TabHost content changes; the checked radio button is left as it was.
        myTabHost.setCurrentTabByTag(tab);
    }

    /**
     * 设置是否显示教育tab
     */
    public void setTypeW1s(boolean showEdu) {
        // The null check covers calls made before onCreate has found the buttons.
        if (null != radiob_baby_educate) {
            if (!showEdu) {
                radiob_baby_educate.setVisibility(View.GONE);
            } else {
                radiob_baby_educate.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 设置当前手表类型
     * @param watchType
     */
    public void setWatchType(String watchType) {
        // The type must be stored before freshUI runs, because freshUI switches on this field.
        this.watchType = watchType;
        freshUI();
    }

    /**
     * 更新ui
     */
    private void freshUI() {
        // Labels, icons and isW8 are first reset to their defaults, so that moving away from "w8"
        // to another model restores the care and education look.
        Drawable bbCare= getResources().getDrawable
                (R.drawable.selector_baby_care_radio_button);
        Drawable bbEdu = getResources().getDrawable
                (R.drawable.selector_baby_educate_radio_button);
        radiob_baby_educate.setCompoundDrawablesWithIntrinsicBounds
                (null,bbEdu,null,null);
        radiob_baby_care.setCompoundDrawablesWithIntrinsicBounds
                (null,bbCare,null,null);
        isW8 = false;
        radiob_baby_educate.setText(getString(R.string.baby_educate));
        radiob_baby_care.setText(getString(R.string.baby_care));

        // "w8" sets isW8, uses the care and healthy labels and icons, and shows the 114 button.
        // "w7" and "w7s" show education and hide 114. "w6" and "w1s" hide both. Any other string
        // keeps the defaults and leaves the visibility of 114 and education unchanged.
        switch (watchType) {
            case "w8":
                isW8 =true;
                setTypeW1s(true);
                radiob_baby_care.setText(getString(R.string.care));
                radiob_baby_educate.setText(getString(R.string.healthy));
                Drawable gyCare = getResources().getDrawable
                        (R.drawable.selector_baby_care_radio_button_w8);
                Drawable gyHealthy = getResources().getDrawable
                        (R.drawable.selector_healthy_w8_button);
                radiob_baby_educate.setCompoundDrawablesWithIntrinsicBounds
                        (null,gyHealthy,null,null);
                radiob_baby_care.setCompoundDrawablesWithIntrinsicBounds
                        (null,gyCare,null,null);
                radiob_w8_114.setVisibility(View.VISIBLE);
                break;
            case "w7":
            case "w7s":
                setTypeW1s(true);
                radiob_w8_114.setVisibility(View.GONE);
                break;
            case "w6":
            case "w1s":
                setTypeW1s(false);
                radiob_w8_114.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Checking the button fires the radio listener, which switches the tab first. The position is
     * passed only if the current tab is BabyEducateActivity, so on a w8 watch, where the healthy
     * tab opens, it is not used.
     */
    public void onclickEducation (int position) {
        if (null != radiob_baby_educate) {
            radiob_baby_educate.setChecked(true);
        }

        // 手表为w8时该按钮打开的是健康tab，没有歌曲分类
        if (getCurrentActivity() instanceof BabyEducateActivity) {
            ((BabyEducateActivity)getCurrentActivity()).setPosition(position);
        }
    }

    /**
     * Checking the button lets the radio listener switch to the BABY_CARE tab.
     */
    public void onclickBabyCare () {
        if (null != radiob_baby_care) {
            radiob_baby_care.setChecked(true);
        }
    }


    /**
     * On success, the reply must hold both "version" and "url"; otherwise nothing happens. The
     * dialog appears only when AndroidUtil.compareVersion(serverVersion, localVersion) is
     * positive, and exceptions are logged and swallowed.
     */
    private void getVersion(String url, Map<String, String> params) {
        GetAppVersionVolleyHttp appVersionVolleyHttp = new GetAppVersionVolleyHttp(this, mRequestQueue);
        appVersionVolleyHttp.setCallback(new GetAppVersionCallback() {

            @Override
            public void onSuccess(JSONObject data) {
                try {
                    if (data.has("version") && data.has("url")) {
                        String version = data.getString("version");
                        String url = data.getString("url");
                        String loaction_version = AndroidUtil.getVersion(MainTabActivity.this);
                        int compare = AndroidUtil.compareVersion(version, loaction_version);
                        LogUtil.d("MainTabActivity", "version = " + version);
                        LogUtil.d("MainTabActivity", "loaction_version = " + loaction_version);
                        LogUtil.d("MainTabActivity", "compare = " + compare);
                        // 版本更新
                        if (compare > 0) {
                            showDialog(version, url);
                        }
                    }
                } catch (Exception e) {
                    LogUtil.i("MainTabActivity", "异常" + e.toString());
                    e.printStackTrace();
                }
            }
        });
        appVersionVolleyHttp.addStringRequest(url, params);
    }

    public void showDialog(String version, final String url) {
        // Each call builds a new dialog. Both buttons dismiss it and clear mDialog, so the
        // listeners do not act on a dialog that is already closed.
        mDialog = new TitleSureAndCancelDialog(this, R.layout.dialog_sure_and_cancel, R.style.Theme_dialog);
        if (mDialog != null) {
            mDialog.setsure_and_cancel_title_text(getResources().getString(R.string.version_update_message)
                    + version + "，" + getResources().getString(R.string.update_now) + "？");
        }
        mDialog.setCancleListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog = null;
                }
            }
        });
        mDialog.setSureListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sure hands the download URL to UpdateVersionService as "downloadUrl" and then
                // closes the dialog; the service carries out the update.
                Intent update_service = new Intent();
                update_service.setClass(MainTabActivity.this, UpdateVersionService.class);
                update_service.putExtra("downloadUrl", url);
                startService(update_service);

                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog = null;
                }
            }
        });
        // Touches outside the dialog do not close it, so the user has to choose one of the two
        // buttons.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }
}
