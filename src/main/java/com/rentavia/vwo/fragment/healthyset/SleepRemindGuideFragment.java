/*
 * Edits one sleep reminder. onAttach takes the reminder passed under "info", or starts a blank
 * one, and onResume copies that model into a radio group for the type, two alarm checkboxes and
 * two time rows. Tapping a time row opens a bottom dialog with hour and minute wheels, whose
 * result is written into the row that opened it. The title bar's complete action copies both times
 * into the model, validates it and sends it through GolderYearService. Delete goes through a
 * confirmation dialog to GolderYearServiceRemind. Both services report to the shared handler,
 * which finishes the activity on its success codes.
 */
package com.rentavia.vwo.fragment.healthyset;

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
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.lang.BaseFragmentActivity;
import com.rentavia.vwo.fragment.BaseFragment;
import com.rentavia.vwo.modle.SleepRemind;
import com.rentavia.vwo.service.GolderYearService;
import com.rentavia.vwo.service.GolderYearServiceRemind;
import com.rentavia.vwo.util.RentaviaUtils;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.util.SharedPreferencesUtils;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.SetItemView;
import com.rentavia.vwo.view.dialog.HintDialog;
import com.rentavia.vwo.view.dialog.TitleSureAndCancelDialog;
import com.rentavia.vwo.view.wheelview.WheelView;
import com.rentavia.vwo.view.wheelview.adapter.NumericWheelAdapter;

import java.io.Serializable;

/**
 * 睡眠提醒guide界面
 */
public class SleepRemindGuideFragment extends BaseFragment implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	protected static final String TAG = "SleepRemindGuideFragment";
	private Activity activity;

	private RadioGroup rgSleepType;
	private RadioButton rb1;
	private RadioButton rb2;
	private RadioButton rb3;

	private CheckBox cbToggleSleepAlarmClock;
	private CheckBox cbToggleGetUpAlarmClock;
	private SetItemView sivSleepTime;
	private SetItemView sivGetUpTime;
	private View fgxTime;
	private View fgxTime2;
	private View deleteRemind;

	private GolderYearService golderYearService;
	private SleepRemind sleepRemind;

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		// Arguments must be set before attach, since getArguments() is dereferenced directly. A
		// missing "info" entry gives a fresh SleepRemind.
		Serializable extra = getArguments().getSerializable("info");
		if (extra == null) {
			sleepRemind = new SleepRemind();
		} else {
			sleepRemind = (SleepRemind) extra;
		}
		// The handler field is initialised when the fragment is constructed, before onAttach runs,
		// so the service gets a non-null handler and its replies arrive in handleMessage.
		golderYearService = new GolderYearService(activity, handler);
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(activity,
				R.layout.fragment_golder_year_sleep_remind, null);
		rgSleepType = (RadioGroup) view.findViewById(R.id.rg_sleep_type);
		rb1 = (RadioButton) view.findViewById(R.id.rb1);
		rb2 = (RadioButton) view.findViewById(R.id.rb2);
		rb3 = (RadioButton) view.findViewById(R.id.rb3);

		cbToggleSleepAlarmClock = (CheckBox) view
				.findViewById(R.id.cb_sleep_alarm_clock);
		cbToggleGetUpAlarmClock = (CheckBox) view
				.findViewById(R.id.cb_get_up_alarm_clock);

		sivSleepTime = (SetItemView) view.findViewById(R.id.siv_sleep_time);
		sivGetUpTime = (SetItemView) view.findViewById(R.id.siv_get_up);
		fgxTime = view.findViewById(R.id.fgx_time);
		fgxTime2 = view.findViewById(R.id.fgx_time2);
		deleteRemind = view.findViewById(R.id.tv_delete_remind);

		deleteRemind.setOnClickListener(this);
		sivSleepTime.setItemClick(this);
		sivGetUpTime.setItemClick(this);

		cbToggleSleepAlarmClock.setOnCheckedChangeListener(this);
		cbToggleGetUpAlarmClock.setOnCheckedChangeListener(this);

		rgSleepType
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						LogUtil.i(TAG, "checkedId:" + checkedId);
						// Maps the checked button to alarmType "1", "2" or "3". setAlarmType does
						// the reverse mapping, so the two must change together.
						if (checkedId == R.id.rb1) {
							sleepRemind.alarmType = "1";
						}
						if (checkedId == R.id.rb2) {
							sleepRemind.alarmType = "2";
						}
						if (checkedId == R.id.rb3) {
							sleepRemind.alarmType = "3";
						}
					}
				});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		freshUI();
	}

	private void freshUI() {
		// An empty alarmId means the reminder has not been saved yet, so there is nothing to
		// delete. INVISIBLE hides the button but keeps its layout space.
		if (TextUtils.isEmpty(sleepRemind.alarmId)) {
			deleteRemind.setVisibility(View.INVISIBLE);
		} else {
			deleteRemind.setVisibility(View.VISIBLE);
		}
		if (activity instanceof BaseFragmentActivity) {
			((BaseFragmentActivity) activity).setTitle(activity.getResources()
					.getString(R.string.sleep_remind));
			((BaseFragmentActivity) activity)
					.setTitleBarCancleType(1);

			((BaseFragmentActivity) activity).setTitleBarSure(
					activity.getString(R.string.complete),
					new BaseFragmentActivity.SureTitleClickListener() {
						@Override
						public boolean onClick() {
							// The rows are copied back into the model only in onPause, so they are
							// read again here before validation.
							sleepRemind.getUpTime = sivGetUpTime.getInfo();
							sleepRemind.sleepTime = sivSleepTime.getInfo();
							if (checkInfo()) {
								golderYearService.addSleepRemind(sleepRemind);
							}
							return false;
						}
					});
		}
		// setClock runs after setAlarmType. Inside it, setChecked comes before setInfo because a
		// checkbox that changes state fires onCheckedChanged, which clears the row. Setting the
		// info afterwards restores the saved time.
		setAlarmType();
		setClock();
	}

	/**
	 * 设置闹钟
	 */
	private void setClock() {
		if (!TextUtils.isEmpty(sleepRemind.sleepTime)) {
			cbToggleSleepAlarmClock.setChecked(true);
			sivSleepTime.setInfo(sleepRemind.sleepTime);
		} else {
			cbToggleSleepAlarmClock.setChecked(false);
		}
		if (!TextUtils.isEmpty(sleepRemind.getUpTime)) {
			cbToggleGetUpAlarmClock.setChecked(true);
			sivGetUpTime.setInfo(sleepRemind.getUpTime);
		} else {
			cbToggleGetUpAlarmClock.setChecked(false);
		}
	}

	/**
	 * 设置提醒类型
	 */
	private void setAlarmType() {
		// alarmType must be non-null here, since a switch on a null String throws. Any value other
		// than "1"-"3" leaves the radio buttons as they are.
		switch (sleepRemind.alarmType) {
		case "1":
			rb1.setChecked(true);
			break;
		case "2":
			rb2.setChecked(true);
			break;
		case "3":
			rb3.setChecked(true);
			break;
		default:
			break;
		}
	}

	/**
	 * 检查信息
	 */
	protected boolean checkInfo() {
		// Checks run in order and show only the first failing toast: the type is empty, then the
		// type fails RentaviaUtils.checkNickNameSize, then no time is set. Both times must be
		// non-null for trim(). For example, "" and "07:30" give needAlarm false and a result of
		// true, while "" and "" show need_a_alarm and return false.
		boolean result = false;

		if (TextUtils.isEmpty(sleepRemind.alarmType)) {
			ToastUtil.showToast(activity, R.string.choose_sleep_type, 5000);
		} else if (!RentaviaUtils.checkNickNameSize(sleepRemind.alarmType)) {
			ToastUtil.showToast(activity, R.string.to_long_remind_name, 5000);
		} else {
			boolean needAlarm = TextUtils.isEmpty(sleepRemind.getUpTime.trim())
					&& TextUtils.isEmpty(sleepRemind.sleepTime.trim());
			if (needAlarm) {
				ToastUtil.showToast(activity, R.string.need_a_alarm, 5000);
			}
			result = !needAlarm;
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		if (vId == R.id.siv_sleep_time) {
			showDialog(initTimeChooseDialogView(sivSleepTime));
		}
		if (vId == R.id.siv_get_up) {
			showDialog(initTimeChooseDialogView(sivGetUpTime));
		}
		if (vId == R.id.tv_delete_remind) {
			// 删除提醒
			showDeleteDialog();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Toggling either way clears the row text. An alarm that is switched off therefore saves
		// as "", and one that is switched on stays empty until a time is picked.
		int bId = buttonView.getId();
		if (bId == R.id.cb_sleep_alarm_clock) {
			sivSleepTime.setVisibility(isChecked ? View.VISIBLE : View.GONE);
			fgxTime.setVisibility(isChecked ? View.VISIBLE : View.GONE);
			sivSleepTime.setInfo("");
		}
		if (bId == R.id.cb_get_up_alarm_clock) {
			sivGetUpTime.setVisibility(isChecked ? View.VISIBLE : View.GONE);
			fgxTime2.setVisibility(isChecked ? View.VISIBLE : View.GONE);
			sivGetUpTime.setInfo("");
		}
	}

	private View initTimeChooseDialogView(View preView) {
		// Remembers which row opened the dialog, because the sure listener writes into it later.
		// Opening the other row's dialog replaces it.
		curSetView = (SetItemView) preView;
		View view = View.inflate(activity, R.layout.dialog_choose_time, null);
		hour = (WheelView) view.findViewById(R.id.hour);
		mins = (WheelView) view.findViewById(R.id.mins);

		// The wheels show hours 0–23 and minutes 0–59 as two digits. Cyclic wheels wrap from 23 to
		// 0, and from 59 to 0. The minute wheel starts at 0.
		NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(
				activity, 0, 23, "%02d");
		numericWheelAdapter1.setLabel("");
		hour.setViewAdapter(numericWheelAdapter1);
		hour.setCyclic(true);
		hour.setVisibleItems(7);

		NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(
				activity, 0, 59, "%02d");
		numericWheelAdapter2.setLabel("");
		mins.setViewAdapter(numericWheelAdapter2);
		mins.setCyclic(true);
		mins.setVisibleItems(7);
		mins.setCurrentItem(0);

		view.findViewById(R.id.tv_delete).setVisibility(View.GONE);
		view.findViewById(R.id.tv_sure).setOnClickListener(
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (dialog != null) {
							dialog.dismiss();
							// Both adapters start at 0, so the wheel index equals the value. Hour
							// index 7 with minute index 5 gives "07:05".
							String chooseHour = String.format("%02d",
									hour.getCurrentItem());
							String chooseMin = String.format("%02d",
									mins.getCurrentItem());
							curSetView.setInfo(chooseHour + ":" + chooseMin);
						}
					}
				});
		return view;
	}

	public void showDialog(View view) {
		// Kept in the dialog field so the sure button in initTimeChooseDialogView can dismiss it.
		// Each call creates a new dialog.
		dialog = new Dialog(activity, R.style.goldenYear);
		dialog.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);

		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// The window is full width with x 0 and y set to the display height. Together with the
		// animation style, this places the picker along the bottom edge.
		wl.y = activity.getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
	}

	private Dialog dialog;
	private WheelView hour;
	private WheelView mins;
	private SetItemView curSetView;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The delete reply and the codes listed with it record DELETE_SUCC in shared
			// preferences and close the activity. Code 31523 instead shows a hint that the
			// reminder name repeats.
			switch (msg.what) {
			case GolderYearServiceRemind.DEL_GOLDER_YEAR_SLEEP:
			case 31511:
			case 31521:
				SharedPreferencesUtils.put(activity, "DELETE_SUCC", true);
				activity.finish();
				break;

			case 31523:
				HintDialog hintDialog = new HintDialog(activity);
				hintDialog.setHintText(activity
						.getString(R.string.remind_name_repeat));
				hintDialog.show();
				break;
			default:
				break;
			}
		}
	};

	// 提示是否删除对话框
	private TitleSureAndCancelDialog deleteDialog;

	private void showDeleteDialog() {
		// A single confirmation dialog is reused. It is dismissed before being reconfigured and
		// shown again, so repeated taps do not stack copies.
		if (deleteDialog == null) {
			deleteDialog = new TitleSureAndCancelDialog(activity);
		} else {
			deleteDialog.dismiss();
		}
		deleteDialog.setContextText(activity
				.getString(R.string.delete_con));
		deleteDialog.setSureListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new remind service is created on each confirmation, using the same handler, so
				// the delete reply reaches handleMessage.
				GolderYearServiceRemind remindService = new GolderYearServiceRemind(
						activity, handler);
				remindService.deleSleep(sleepRemind.alarmId);
				deleteDialog.dismiss();
			}
		});
		deleteDialog.show();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The chosen times (or "" for an alarm turned off) go into the model, which onResume shows
		// again.
		sleepRemind.getUpTime = sivGetUpTime.getInfo();
		sleepRemind.sleepTime = sivSleepTime.getInfo();
		// Pending requests are cleared and queued handler messages are dropped, so a result
		// already posted does not finish the activity after the fragment has paused.
		golderYearService.clearRequest();
		handler.removeCallbacksAndMessages(null);
	}

}
