/*
 * Hosts a contact-guide fragment and, on the first visit, covers the screen with a guide picture
 * chosen by whether the app is running in Chinese. Tapping the picture stores
 * "isfirstWatchContactActivity" as true in the "preferences_key" preferences and hides it, so
 * later visits skip the overlay.
 */
package com.rentavia.vwo.activity.lang;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.fragment.healthyset.WatchContactGuideFragment;
import com.rentavia.vwo.util.AndroidUtil;

public class WatchContactActivity extends BaseFragmentActivity {
	private ImageView contact_guide_w8;// 用于切换背景
	private SharedPreferences sp;

	@Override
	public Fragment createFragment() {
		return new WatchContactGuideFragment();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contact_guide_w8 = (ImageView) findViewById(R.id.contact_guide_w8);// 用于切换背景
		sp = this.getSharedPreferences("preferences_key", MODE_PRIVATE);
		// The flag defaults to false, so a fresh install or cleared app data shows the guide
		// again.
		if (!sp.getBoolean("isfirstWatchContactActivity", false)) {// 第一次进入时，显示的Guide的切换
			// 拿到当前的语言信息，根据当前语言设置背景
			if (AndroidUtil.isZh(this)) {
				// 中文
				contact_guide_w8.setBackgroundResource(R.drawable.guide);
			} else {
				// 英文
				contact_guide_w8.setBackgroundResource(R.drawable.e_guide);
			}
			// FIT_XY stretches the picture to the view's bounds, ignoring its aspect ratio.
			contact_guide_w8.setScaleType(ImageView.ScaleType.FIT_XY);
			contact_guide_w8.setVisibility(View.VISIBLE);
		}
		contact_guide_w8.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 记录Guide已显示过，并隐藏Guide
				sp.edit().putBoolean("isfirstWatchContactActivity", true)
						.commit();
				contact_guide_w8.setVisibility(View.GONE);
			}
		});

	}

}
