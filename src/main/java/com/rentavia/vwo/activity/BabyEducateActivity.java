/*
 * Downloads the current watch's song list for one song category and lets the user open song
 * search. The category index comes from the "fragment_NO" extra or from setPosition. initSongList
 * sends it as a string together with DEVICE_ID to DeviceService on every resume and every category
 * change.
 */
package com.rentavia.vwo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.rentavia.vwo.R;
import com.rentavia.vwo.service.DeviceService;
import com.rentavia.vwo.util.RentaviaCommonConstants;

/**
 * 亲子教育tab（非w8手表）：把当前手表的歌曲列表下载到本地数据库，搜索歌曲进入BabyEduSearchActivity。
 * position（extra "fragment_NO"，或MainTabActivity.onclickEducation调用setPosition）是歌曲类型的序号。
 */
public class BabyEducateActivity extends BaseActivity {

	private DeviceService deviceService;
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baby_educate);
		// This Handler has no handleMessage override, so any message DeviceService posts to it is
		// dropped here.
		deviceService = new DeviceService(new Handler());
		position = getIntent().getIntExtra("fragment_NO", 0);

		findViewById(R.id.tv_baby_educate_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(BabyEducateActivity.this, BabyEduSearchActivity.class));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		initSongList();
	}

	/**
	 * 切换到指定的歌曲类型
	 */
	public void setPosition(int position) {
		this.position = position;
		// Reloads at once, and onResume loads the same category again on the next return.
		initSongList();
	}

	private void initSongList() {
		// TextUtils.isEmpty also covers null, so with no current watch no request is made;
		// otherwise position 2 is sent as "2".
		if (!TextUtils.isEmpty(RentaviaCommonConstants.DEVICE_ID)) {
			deviceService.initSongList(String.valueOf(position), RentaviaCommonConstants.DEVICE_ID);
		}
	}

}
