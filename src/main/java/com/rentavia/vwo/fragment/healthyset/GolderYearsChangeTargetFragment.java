/*
 * Lets the user pick a step goal on a wheel and sends it to the device. Each time scrolling stops,
 * the wheel position is turned into a multiple of 500 and written into tvTarget. The title bar's
 * confirm button reads that text and sends it as a PEDO_AIM instruction through UserService, which
 * reports back to the handler. On success the goal is saved in shared preferences, a toast is
 * shown and the screen closes. onPause drops the request and any pending messages.
 */
package com.rentavia.vwo.fragment.healthyset;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.lang.BaseFragmentActivity;
import com.rentavia.vwo.fragment.BaseFragment;
import com.rentavia.vwo.service.UserService;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.util.SharedPreferencesUtils;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.wheelview.OnWheelScrollListener;
import com.rentavia.vwo.view.wheelview.WheelView;
import com.rentavia.vwo.view.wheelview.adapter.NumericWheelAdapter;

/***
* @Description:老人机修改运动目标Fragment
 */
public class GolderYearsChangeTargetFragment extends BaseFragment implements OnWheelScrollListener{
	private WheelView wvTarget;
	/**
	 * Preferences key under which the confirmed goal is stored as an int.
	 */
	public static final String W8_SPORTS_TARGET="w8_sports_target";
	private TextView tvTarget;
	private Activity activity;
	private String target;
	private UserService userService ;
	private View view;
	private static final String TAG = "GolderYearsChangeTargetFragment";
	
	@Override
	public void onAttach(Activity activity) {
		// The handler field is set when the fragment is constructed, so it already exists here and
		// UserService can post its replies to it.
		userService = new UserService(handler);
		this.activity = activity;
		super.onAttach(activity);
	}
	
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UserService.MESSAGE_INSTRUCTION_SUCC:
				// target was copied from tvTarget in the confirm click before the request went
				// out, and onScrollingFinished writes only digits there, so parseInt gets a plain
				// number.
				SharedPreferencesUtils.put(activity,W8_SPORTS_TARGET , Integer.parseInt(target));
				ToastUtil.showToast(activity, R.string.babycare_set_Synchronize_contacts_success, 5000);
				activity.onBackPressed();
				break;

			default:
				break;
			}
		};
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		 view = View.inflate(activity,
				R.layout.fragment_golder_year_change_target, null);
		initView();
		return view;
	}
	private void initView() {
		tvTarget =(TextView) view.findViewById(R.id.tv_target);
		wvTarget=(WheelView) view.findViewById(R.id.target);
		wvTarget.setVisibleItems(7);
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(
				activity, 500, 50000);
		numericWheelAdapter.setLabel(getString(R.string.step));
		numericWheelAdapter.setOffset(500);
		wvTarget.setViewAdapter(numericWheelAdapter);
		wvTarget.setCyclic(true);
		wvTarget.addScrollingListener(this);
		// Item 9 maps to (9+1)*500 = 5000 steps; the explicit onScrollingFinished call fills
		// tvTarget before any scroll has happened.
		wvTarget.setCurrentItem(9);
		onScrollingFinished(wvTarget);
	}
	@Override
	public void onResume() {
		super.onResume();
		if(activity instanceof BaseFragmentActivity){
			((BaseFragmentActivity) activity).setTitle(activity.getString(R.string.run_target));
			((BaseFragmentActivity) activity).setTitleBarCancleType(1);
			((BaseFragmentActivity) activity).setTitleBarSureType(5,
					new BaseFragmentActivity.SureTitleClickListener() {

						@Override
						public boolean onClick() {
							target = tvTarget.getText().toString();
							// The goal goes out as "PEDO_AIM,<steps>", for example "PEDO_AIM,5000"
							// for the starting item.
							userService.instruction(RentaviaCommonConstants.DEVICE_ID, "PEDO_AIM,"+target);
							return false;
						}
					});
		}
		
	}
	@Override
	public void onScrollingStarted(WheelView wheel) {
	}
	
	@Override
	public void onScrollingFinished(WheelView wheel) {
		int currentItem = wheel.getCurrentItem();
		// Item index to steps: item 0 gives 500, and item 3 gives (3+1)*500 = 2000.
		int currentNum=(currentItem+1)*500;
		LogUtil.i(TAG, "currentItem:"+currentNum);
		tvTarget.setText(String.valueOf(currentNum));
	}

	@Override
	public void onPause() {
		super.onPause();
		userService.clearRequest();
		// Removing all callbacks and messages stops a late success reply from saving the goal or
		// closing the screen after it has paused.
		handler.removeCallbacksAndMessages(null);
	}
}
