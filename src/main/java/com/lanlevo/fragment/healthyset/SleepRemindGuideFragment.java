/*
 * Collects a sleep reminder from the user and submits it through the service created on attach.
 * Radio buttons set the alarm type, check boxes show or hide and clear the two time rows, and
 * tapping a row opens a bottom dialog with hour and minute wheels whose scroll end writes an HH:mm
 * string into that row. The title bar's complete button copies both row strings into the shared
 * reminder, validates it, and only then calls the service, whose results come back through the
 * handler. onAttach must run before the views are used, since the listeners and the complete
 * button rely on the reminder and service it creates.
 */
package com.lanlevo.fragment.healthyset;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.lanlevo.R;
import com.rentavia.vwo.activity.lang.BaseFragmentActivity;
import com.rentavia.vwo.fragment.BaseFragment;
import com.rentavia.vwo.modle.SleepRemind;
import com.lanlevo.service.GolderYearService;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.SetItemView;
import com.rentavia.vwo.view.dialog.HintDialog;
import com.rentavia.vwo.view.wheelview.OnWheelScrollListener;
import com.rentavia.vwo.view.wheelview.WheelView;
import com.rentavia.vwo.view.wheelview.adapter.NumericWheelAdapter;

public class SleepRemindGuideFragment extends BaseFragment implements View.OnClickListener,CompoundButton.OnCheckedChangeListener,OnWheelScrollListener{
	protected static final String TAG = "SleepRemindGuideFragment";
	private Activity activity;
	private SleepRemind sleepRemind;
	private GolderYearService golderYearService;
	private CheckBox cbToggleSleepAlarmClock;
	private CheckBox cbToggleGetUpAlarmClock;
	private SetItemView sivSleepTime;
	private SetItemView sivGetUpTime;
	private View fgxTime;
	private View fgxTime2;
	private RadioGroup rgSleepType;
	private WheelView hour;
	private WheelView mins;
	private Dialog dialog;
	private SetItemView curSetView;
	/**
	 * Receives results posted by the service: code 31521 closes the host activity, code 31523
	 * shows a hint built from the repeated-name string, and any other code is ignored.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 31521:
				activity.finish();
				break;
			case 31523:
				HintDialog hintDialog = new HintDialog(activity);
				hintDialog.setHintText(activity.getString(R.string.remind_name_repeat));
				hintDialog.show();
				break;
			default:
				break;
			}
		};
	};
	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		// A new reminder is made on each attach, so choices from an earlier attach are not carried
		// over.
		sleepRemind = new SleepRemind();
		// The service is given this handler so its results reach handleMessage above.
		golderYearService = new GolderYearService(activity, handler);
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(activity, R.layout.fragment_golder_year_sleep_remind, null);
		rgSleepType = (RadioGroup) view.findViewById(R.id.rg_sleep_type);
		cbToggleSleepAlarmClock = (CheckBox) view.findViewById(R.id.cb_sleep_alarm_clock);
		cbToggleGetUpAlarmClock = (CheckBox) view.findViewById(R.id.cb_get_up_alarm_clock);
		sivSleepTime = (SetItemView) view.findViewById(R.id.siv_sleep_time);
		sivGetUpTime = (SetItemView) view.findViewById(R.id.siv_get_up);
		fgxTime = view.findViewById(R.id.fgx_time);
		fgxTime2 = view.findViewById(R.id.fgx_time2);
		
		sivSleepTime.setItemClick(this);
		sivGetUpTime.setItemClick(this);
		cbToggleSleepAlarmClock.setOnCheckedChangeListener(this);
		cbToggleGetUpAlarmClock.setOnCheckedChangeListener(this);
		// Maps each radio button to alarm type "1", "2" or "3"; an unmatched id leaves the type
		// unchanged.
		rgSleepType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				LogUtil.i(TAG, "checkedId:"+checkedId);
				switch (checkedId) {
				case R.id.rb1:
					sleepRemind.alarmType = "1";
					break;
				case R.id.rb2:
					sleepRemind.alarmType = "2";
					break;
				case R.id.rb3:
					sleepRemind.alarmType = "3";
					break;
				}
			}
		});
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The title and complete button are set on every resume, so they are applied again
		// whenever the fragment comes back to the front.
		freshUI();
	}
	
	private void freshUI(){
		if (activity instanceof BaseFragmentActivity) {
			((BaseFragmentActivity) activity).setTitle(getResources().getString(R.string.sleep_remind));
			((BaseFragmentActivity) activity).setTitleBarCancleType(1);
			((BaseFragmentActivity) activity).setTitleBarSure(activity.getString(R.string.complete),
					new BaseFragmentActivity.SureTitleClickListener() {
				@Override
				public boolean onClick() {
					// Row texts are read only at submit time; each holds an HH:mm string, or an
					// empty string after its check box was toggled.
					sleepRemind.getUpTime = sivGetUpTime.getInfo();
					sleepRemind.sleepTime = sivSleepTime.getInfo();
					if(checkInfo()){
						golderYearService.addSleepRemind(sleepRemind);
					}
					// The activity is closed only when the service posts code 31521, not by this
					// return value.
					return false;
				}
			});
		}
		
	}
	
	/**
	 * 检查闹钟信息
	 */
	protected boolean checkInfo() {
		// Valid only when an alarm type is set and at least one of the two times is non-blank.
		// Example: type "2", sleep time "22:30" and get-up time " " gives true; both times blank
		// shows the need-an-alarm toast and gives false.
		boolean isValid = false;
		if(TextUtils.isEmpty(sleepRemind.alarmType)){
			ToastUtil.showToast(activity, R.string.choose_sleep_type, 5000);
		}else{
			boolean wrong = false;
			wrong = TextUtils.isEmpty(sleepRemind.getUpTime.trim())&&TextUtils.isEmpty(sleepRemind.sleepTime.trim());
			if(wrong){
				ToastUtil.showToast(activity, R.string.need_a_alarm, 5000);
			}
			isValid = !wrong;
		}
		return isValid;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.siv_sleep_time:
			showDialog(initTimeChooseDialogView(sivSleepTime));
			break;
		case R.id.siv_get_up:
			showDialog(initTimeChooseDialogView(sivGetUpTime));
			break;
		}
		
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.cb_sleep_alarm_clock:
			// Toggling either way clears the row, so a time hidden by unchecking is not submitted
			// and a row shown again starts empty.
			sivSleepTime.setVisibility(isChecked?View.VISIBLE:View.GONE);
			fgxTime.setVisibility(isChecked?View.VISIBLE:View.GONE);
			sivSleepTime.setInfo("");
			break;
		case R.id.cb_get_up_alarm_clock:
			sivGetUpTime.setVisibility(isChecked?View.VISIBLE:View.GONE);
			fgxTime2.setVisibility(isChecked?View.VISIBLE:View.GONE);
			sivGetUpTime.setInfo("");
			break;
		}
	}
	
	/**
	 * 初始化时间选择器的dialog
	 *
	 */
	private View initTimeChooseDialogView(View preView){
		// Remembers which row the wheels edit; onScrollingFinished writes the chosen time into it.
		curSetView = (SetItemView) preView;
		View view = View.inflate(activity, R.layout.dialog_choose_time, null);
		hour = (WheelView) view.findViewById(R.id.hour);
		mins = (WheelView) view.findViewById(R.id.mins);
		// Hours run 0 to 23 and minutes 0 to 59, both shown with two digits and wrapping around at
		// the ends.
		NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(activity, 0, 23, "%02d");
		numericWheelAdapter1.setLabel("");
		hour.setViewAdapter(numericWheelAdapter1);
		hour.setCyclic(true);
		hour.setVisibleItems(7);

		NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(activity, 0, 59, "%02d");
		numericWheelAdapter2.setLabel("");
		mins.setViewAdapter(numericWheelAdapter2);
		mins.setCyclic(true);
		mins.setVisibleItems(7);
		mins.setCurrentItem(0);
		
		view.findViewById(R.id.ll).setVisibility(View.GONE);
		// Both wheels report to this fragment, so finishing a scroll on either one writes the
		// combined time.
		hour.addScrollingListener(this);
		mins.addScrollingListener(this);
		
		return view;
	}
	
	/**
	 * dialog显示
	 */
	public void showDialog(View view){
		// A new dialog is built on every row tap and stored in the field, replacing the previous
		// reference.
		dialog = new Dialog(activity, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = activity.getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {
		
	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		// Wheel indexes equal the shown values because both adapters start at 0; for example hour
		// 7 and minute 5 write "07:05".
		String chooseHour = String.format("%02d", hour.getCurrentItem());
		String chooseMin = String.format("%02d", mins.getCurrentItem());
		curSetView.setInfo(chooseHour+":"+chooseMin);
	}
}
