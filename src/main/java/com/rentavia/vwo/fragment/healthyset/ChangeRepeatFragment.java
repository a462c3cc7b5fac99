/*
 * Lets the user pick one of two repeat options for an alarm and writes the pick back. onResume
 * reads the Repeat object from the "info" argument and marks the matching row. Clicking the other
 * row marks it at once and posts a delayed message. Half a second later the handler stores the
 * value into that Repeat object and backs out of the screen. onPause removes any pending message,
 * so nothing is written back after the screen has left.
 */
package com.rentavia.vwo.fragment.healthyset;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.lang.BaseFragmentActivity;
import com.rentavia.vwo.fragment.BaseFragment;
import com.rentavia.vwo.modle.Repeat;

/***
* @Description:自定义闹铃重复日期
 */
public class ChangeRepeatFragment extends BaseFragment implements View.OnClickListener {
	private View boyChoose;
	private View girlChoose;

	private Activity activity;
	/**
	 * Message code posted for the rl_boy row; the rl_girl row posts the literal 0, and the handler
	 * treats both codes alike.
	 */
	private static final int CHANGE_USER_SEX = 1;
	private static final int CHANGE_DEVICE_SEX = 2;
	private Repeat serializable;
	/**
	 * The current choice as a string: "1" marks the rl_boy row, any other non-empty value marks
	 * the rl_girl row, and empty or null marks neither.
	 */
	private String nowRepeat;
	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.fragment_golder_year_change_repeat, null);
		view.findViewById(R.id.rl_boy).setOnClickListener(this);
		view.findViewById(R.id.rl_girl).setOnClickListener(this);
		boyChoose = view.findViewById(R.id.iv_boy_choose);
		girlChoose = view.findViewById(R.id.iv_girl_choose);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		if(activity instanceof BaseFragmentActivity){
			((BaseFragmentActivity) activity).setTitleBarCancleType(1);
			((BaseFragmentActivity) activity).setTitleBarSureType(4,null);
		}
		// Arguments are read again on every resume, so the mark always starts from the value held
		// in the Repeat object, not from an earlier click that was never stored.
		getData();
		freshUI();
	}
	private void getData() {
		Bundle bundle = getArguments();
		if(bundle !=null && bundle.size()>0){
			serializable = (Repeat) bundle.getSerializable("info");
			nowRepeat = serializable.getRepet();
		}
	}
	private void freshUI() {
		if(TextUtils.isEmpty(nowRepeat)){
			boyChoose.setVisibility(View.INVISIBLE);
			girlChoose.setVisibility(View.INVISIBLE);
		}else{
			if("1".equals(nowRepeat)){
				boyChoose.setVisibility(View.VISIBLE);
				girlChoose.setVisibility(View.INVISIBLE);
			}else{
				boyChoose.setVisibility(View.INVISIBLE);
				girlChoose.setVisibility(View.VISIBLE);
			}
		}
	}
	@Override
	public void onClick(View v) {
		// Cancels a write-back still pending from an earlier click, so only the last choice made
		// within the 500 ms delay is stored.
		handler.removeMessages(CHANGE_USER_SEX);
		handler.removeMessages(0);
		Message msg = Message.obtain();
		int id = v.getId();
		if(id == R.id.rl_boy){
			// Clicking the row that is already chosen does nothing and posts no message.
			if("1".equals(nowRepeat)){
				return;
			}
			boyChoose.setVisibility(View.VISIBLE);
			girlChoose.setVisibility(View.INVISIBLE);
			msg.what = CHANGE_USER_SEX;
			nowRepeat = "1";
			handler.sendMessageDelayed(msg, 500);
		}
		if(id == R.id.rl_girl){
			if(!"2".equals(nowRepeat)){
				nowRepeat = "2";
				boyChoose.setVisibility(View.INVISIBLE);
				girlChoose.setVisibility(View.VISIBLE);
				msg.what = 0;
				handler.sendMessageDelayed(msg, 500);
			}
		}
	}
	
	/**
	 * Stores nowRepeat as it is when the message fires, not as it was when posted, then closes the
	 * screen through the activity's back handling.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if(msg.what == CHANGE_USER_SEX || msg.what == 0){
				serializable.setRepeat(nowRepeat);
				activity.onBackPressed();
			}
		};
	};
	@Override
	public void onPause() {
		super.onPause();
		handler.removeMessages(0);
		handler.removeMessages(CHANGE_USER_SEX);
	}
}
