/*
 * Lets the user pick a sedentary-reminder period on a seek bar and sends it to the current device
 * as a LONGSEAT_PERIOD instruction. The incoming minutes set the starting position, the bar
 * listener keeps sedentaryTime in hours, and the confirm button converts it back to minutes for
 * the request; success closes the screen.
 */
package com.rentavia.vwo.activity.peng;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.activity.BaseActivity;
import com.rentavia.vwo.http.InstructionVolleyHttp;
import com.rentavia.vwo.util.AndroidUtil;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class Golderyear_Sedentary_Set_Activity extends BaseActivity {
	private float RATIO = AndroidUtil.getRATIO();
	private TextView sedentary_time2_tv;
	private ViewTitleBar viewtitle_sedentary;
	private SeekBar seekbar_self;
	private float sedentaryTime;
	private String time;
	private RequestQueue mRequestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_golderyears_sedentary_set_layout);
		init();
		Intent intent = getIntent();
		time = intent.getExtras().getString("sedentaryTime");
		// Minutes map to 30-minute steps above one hour, e.g. 90 gives progress 1; values under 60
		// give a negative progress, which SeekBar clamps to 0.
		int minute = Integer.parseInt(time);
		int progress = (minute - 60) / 30;
		seekbar_self.setProgress(progress);
		// setProgress不改变进度时不会回调，这里同步初始值
		sedentaryTime = (float) (seekbar_self.getProgress() / 2.0) + 1;
	}

	private void init() {
		mRequestQueue = RentaviaCommonConstants.mQueue;
		viewtitle_sedentary = (ViewTitleBar) findViewById(R.id.viewtitle_sedentary);
		seekbar_self = (SeekBar) findViewById(R.id.seekbar_sedentary);
		sedentary_time2_tv = (TextView) findViewById(R.id.sedentary_time2_tv);
		String sedentary_time2 = "2"
				+ getResources().getString(R.string.suitable);

		SpannableString spannablestring = new SpannableString(sedentary_time2);
		// The span sets everything after the leading "2" to 23 pixels scaled by RATIO; the digit
		// keeps the view's own size.
		spannablestring.setSpan(new AbsoluteSizeSpan((int) (23 * RATIO)), 1,
				sedentary_time2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sedentary_time2_tv.setText(spannablestring);
		viewtitle_sedentary.setSureListen(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the hours last set by the bar, or by onCreate when the bar was never
				// moved.
				commitSedentaryTime(sedentaryTime);
			}
		});
		viewtitle_sedentary.setCancleListen(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		seekbar_self.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Hours are 1 plus half the progress, e.g. progress 3 gives 2.5 hours.
				sedentaryTime = (float) (progress / 2.0) + 1;

			}
		});
	}

	/**
	 * 提交久坐时间
	 */
	private void commitSedentaryTime(float sedentaryTime) {

		String deviceId = RentaviaCommonConstants.DEVICE_ID;
		// With no shared request queue, nothing is sent and no feedback is shown.
		if (mRequestQueue != null) {

			InstructionVolleyHttp instructionvolleyhttp = new InstructionVolleyHttp(
					this, mRequestQueue, false);
			instructionvolleyhttp
					.setCallback(new InstructionVolleyHttp.InstructionCallback() {

						@Override
						public void successCallback() {
							finish();
							ToastUtil.showToast(
									Golderyear_Sedentary_Set_Activity.this,
									getResources().getString(
											R.string.change_success), 3000);
						}
						@Override
						public void faileCallbakc(int code) {
							// Only code 31112 gets a message; any other failure leaves the screen
							// open with no feedback.
							if (31112 == code) {
								ToastUtil.showToast(Golderyear_Sedentary_Set_Activity.this,
										R.string.isnot_manager_send_faile, 3000);
							}
						}
						@Override
						public void responseCallback() {
						}

					});

			String call_httpUrl = Constats.RENTAVIA_HTTP_URL + "hm/device/cwatch"
					+ "/instruction";
			Map<String, String> params = new HashMap<String, String>();
			params.put("deviceId", deviceId);
			// Hours go back to whole minutes, e.g. 2.5 hours sends "LONGSEAT_PERIOD,150".
			params.put("instruction", "LONGSEAT_PERIOD," + (int) (sedentaryTime * 60));
			instructionvolleyhttp.addJsonObjectRequest(Request.Method.POST, call_httpUrl,
					params);
		}

	}

}
