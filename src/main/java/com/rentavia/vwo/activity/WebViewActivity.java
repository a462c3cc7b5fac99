/*
 * Shows a web page under the app's title bar, taking the title and address from the
 * "web_view_title" and "web_view_url" extras. Links open inside the same view, and back steps
 * through page history before closing the screen.
 */
package com.rentavia.vwo.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;

/**
 * 网页界面（用户协议、关于、帮助），标题和地址由 Intent 传入
 */
public class WebViewActivity extends BaseActivity {

    private ViewTitleBar viewtitle_web_view;
    private WebView webv_web_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_layout);
        String title = getIntent().getStringExtra("web_view_title");
        // getStringExtra returns null when an extra is absent.
        String url = getIntent().getStringExtra("web_view_url");

        viewtitle_web_view = (ViewTitleBar) findViewById(R.id.viewtitle_web_view);
        webv_web_view = (WebView) findViewById(R.id.webv_web_view);

        viewtitle_web_view.setTitle(title);
        viewtitle_web_view.setCancleListen(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webv_web_view.getSettings().setJavaScriptEnabled(true);
        // 页面内的链接在本界面打开
        webv_web_view.setWebViewClient(new WebViewClient());
        webv_web_view.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // 返回键先返回上一个网页
        if (webv_web_view.canGoBack()) {
            webv_web_view.goBack();
        } else {
            // With no page history left, back closes the screen as usual.
            super.onBackPressed();
        }
    }
}
