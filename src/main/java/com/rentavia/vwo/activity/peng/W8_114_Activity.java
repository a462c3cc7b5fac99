/*
 * Shows one button that opens the dialer prefilled with 114. ACTION_DIAL needs no call permission,
 * since the user places the call.
 */
package com.rentavia.vwo.activity.peng;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.BaseActivity;

/**
 * 114 tab（w8手表）：拨打114查号台。
 */
public class W8_114_Activity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_w8_114);
		findViewById(R.id.tv_w8_114_call).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 打开拨号界面，由用户确认拨出
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:114")));
			}
		});
	}

}
