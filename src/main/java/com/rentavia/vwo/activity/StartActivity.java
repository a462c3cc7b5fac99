/*
 * Splash screen that shows StartFragment and, after START_DELAY, runs gotoNext. gotoNext picks the
 * main tab screen or the login screen from the saved preferences and then finishes the splash.
 * onDestroy removes the pending post.
 */
package com.rentavia.vwo.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.rentavia.vwo.R;
import com.rentavia.vwo.fragment.StartFragment;

/**
 * 启动界面：显示欢迎图片，之后按保存的登录状态进入主页面或登录界面
 */
public class StartActivity extends BaseFragmentActivity {

    /** 欢迎图片显示的时间 */
    private static final long START_DELAY = 2000;

    private SharedPreferences sp;
    private Handler handler = new Handler();

    private Runnable gotoNext = new Runnable() {

        @Override
        public void run() {
            Intent intent = new Intent();
            // 登录成功时写入 logining 和 token，登出时清除
            if (sp.getBoolean("logining", false) && !TextUtils.isEmpty(sp.getString("token", ""))) {
                // Both conditions are needed: logining true with a stored token goes here, while
                // logining true with a missing or empty token goes to login.
                intent.setClass(StartActivity.this, MainTabActivity.class);
            } else {
                intent.setClass(StartActivity.this, LoginActivity.class);
            }
            startActivity(intent);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_layout);
        sp = getSharedPreferences("preferences_key", MODE_PRIVATE);
        // On recreation the fragment manager restores StartFragment itself, so the fragment is
        // added only on a fresh start.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_content, new StartFragment()).commit();
        }
        // The login state is read when the delay ends, not at this point.
        handler.postDelayed(gotoNext, START_DELAY);
    }

    @Override
    protected void onDestroy() {
        // 欢迎界面被关闭时不再跳转
        handler.removeCallbacks(gotoNext);
        super.onDestroy();
    }
}
