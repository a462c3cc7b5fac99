/*
 * Builds a form for a custom reminder with a name, a set of times of day, a repeat mode and, for
 * one-off reminders, a date, all gathered into one OtherRemind object. The name and date are
 * written into that object as they change, through a text watcher and wheel scroll callbacks. The
 * times live only as TextView chips in llTimeContent until the title-bar complete button joins
 * them. The repeat mode is picked in ChangeRepeatFragment, which gets the same object in its
 * arguments, and onResume redraws the rows from it. Saving goes through GolderYearService, which
 * is built with this fragment's handler.
 */
package com.lanlevo.fragment.healthyset;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlevo.R;
import com.rentavia.vwo.activity.lang.BaseFragmentActivity;
import com.rentavia.vwo.fragment.BaseFragment;
import com.rentavia.vwo.modle.OtherRemind;
import com.lanlevo.service.GolderYearService;
import com.rentavia.vwo.util.MyDate;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.SetItemView;
import com.rentavia.vwo.view.dialog.HintDialog;
import com.rentavia.vwo.view.wheelview.OnWheelScrollListener;
import com.rentavia.vwo.view.wheelview.WheelView;
import com.rentavia.vwo.view.wheelview.adapter.NumericWheelAdapter;

public class OtherRemindGuideFragment extends BaseFragment implements OnClickListener {

	private SetItemView sivRepeat;
	private SetItemView sivDose;
	private LinearLayout llTimeContent;
	private View vAddTime;
	private View fgxDate;
	private OtherRemind otherRemind;
	private GolderYearService golderYearService;
	private SetItemView sivDate;
	private WheelView wvYear, wvMonth, wvDay;
	private WheelView hour, mins;

	private ChangeRepeatFragment changeRepeatFragment;
	private String chooseTime = "00:00";
	private Dialog dialog;
	private Activity activity;
	private View view;
	/**
	 * Receives message codes on the main thread: 31521 finishes the hosting activity, and 31523
	 * shows a hint dialog with the remind_name_repeat text.
	 */
	private Handler handler = new Handler() {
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
			default:
				break;
			}
		};
	};

	public void onAttach(Activity activity) {
		this.activity=activity;
		// A fresh OtherRemind is made on each attach, so a reattached fragment starts from an
		// empty reminder.
		otherRemind = new OtherRemind();
		golderYearService = new GolderYearService(activity, handler);
		super.onAttach(activity);
	};

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is kept when the repeat screen comes back, so the added time chips stay; it
		// is taken out of the frame the fragment manager put it in last time
		if (view != null) {
			((ViewGroup) view.getParent()).removeView(view);
			return view;
		}
		// Only the first call reaches this point; the inflated view is then cached in the view
		// field.
		view = View.inflate(activity, R.layout.fragment_golder_year_take_medicine_guide, null);

		sivDose = (SetItemView) view.findViewById(R.id.siv_dose);
		// The dose row and the first divider from the shared layout are hidden here because this
		// form uses neither.
		sivDose.setVisibility(View.GONE);
		sivRepeat = (SetItemView) view.findViewById(R.id.siv_repeat);
		sivDate = (SetItemView) view.findViewById(R.id.siv_date);
		llTimeContent = (LinearLayout) view.findViewById(R.id.ll_time_content);
		vAddTime = view.findViewById(R.id.iv_add_time);
		view.findViewById(R.id.fgx).setVisibility(View.INVISIBLE);
		fgxDate = view.findViewById(R.id.fgx2);

		TextView tvChiyao = (TextView) view.findViewById(R.id.tv_chiyao);
		tvChiyao.setText(activity.getString(R.string.remind_time));

		vAddTime.setOnClickListener(this);
		sivDose.setOnClickListener(this);
		sivRepeat.setOnClickListener(this);
		sivDate.setOnClickListener(this);

		EditText etName = (EditText) view.findViewById(R.id.et_name);
		etName.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Stores the trimmed text on every edit, so checkContent sees spaces-only input as
				// empty.
				otherRemind.content = s.toString().trim();
			}
		});

		etName.setHint(R.string.input_remind_name);
		return view;
	};

	public void onResume() {
		super.onResume();
		// Runs on every resume, so returning from the repeat screen rebuilds the title bar and
		// redraws the repeat and date rows from the current otherRemind.
		freshUI();
	};

	private void freshUI() {
		if (activity instanceof BaseFragmentActivity) {
			((BaseFragmentActivity) activity).setTitle(getResources().getString(R.string.other_remind));
			((BaseFragmentActivity) activity).setTitleBarCancleType(1);
			((BaseFragmentActivity) activity).setTitleBarSure(activity.getString(R.string.complete), new BaseFragmentActivity.SureTitleClickListener() {
				@Override
				public boolean onClick() {
					// 判断时间
					otherRemind.otherTime = getMedicineTime();
					if (checkData()) {
						golderYearService.addOtherRemind(otherRemind);
					}
					// The reminder is handed to the service only when both checks pass; on failure
					// a toast is shown and the form stays open.
					return false;
				}
			});
		}

		// Only a repeatStatus of "1" shows the date row; any other value, null included, hides it
		// and labels the row as every day.
		if ("1".equals(otherRemind.repeatStatus)) {
			sivDate.setVisibility(View.VISIBLE);
			fgxDate.setVisibility(View.VISIBLE);
			sivDate.setInfo(otherRemind.otherDate);
			sivRepeat.setInfo(activity.getString(R.string.one_day));
		} else {
			sivDate.setVisibility(View.GONE);
			fgxDate.setVisibility(View.GONE);
			sivRepeat.setInfo(activity.getString(R.string.every_day));
		}
	}

	/**
	 * Joins the text of every TextView child in order with commas, e.g. chips "08:00" and "12:30"
	 * give "08:00,12:30"; children that are not TextViews are skipped, and no chips give an empty
	 * string, which checkTime rejects.
	 */
	protected String getMedicineTime() {
		String temp = "";
		for (int i = 0; i < llTimeContent.getChildCount(); i++) {
			View view = llTimeContent.getChildAt(i);
			if (view instanceof TextView) {
				String curTime = ((TextView) view).getText().toString();
				if (TextUtils.isEmpty(temp)) {
					temp = curTime;
				} else {
					temp += "," + curTime;
				}
			}
		}
		return temp;
	}

	protected boolean checkData() {
		// The && short-circuits, so the time is checked only after the name passes and at most one
		// toast shows per tap.
		return checkContent() && checkTime();
	}

	private boolean checkTime() {
		boolean result = !TextUtils.isEmpty(otherRemind.otherTime);
		if (!result) {
			ToastUtil.showToast(activity, R.string.input_remind_time, 5000);
		}
		return result;
	}

	private boolean checkContent() {
		boolean result = !TextUtils.isEmpty(otherRemind.content);
		if (!result) {
			ToastUtil.showToast(activity, R.string.input_remind_name, 5000);
		} else {
			// A name longer than 20 characters is rejected after trimming; 20 characters exactly
			// is accepted.
			if (otherRemind.content.length() > 20) {
				result = false;
				ToastUtil.showToast(activity, R.string.to_long_remind_name, 5000);
			}
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.siv_repeat:
			enterRepeatFragment();
			break;
		case R.id.siv_date:
			showDialog(initDataChooseDialogView());
			break;
		case R.id.iv_add_time:
			showDialog(initTimeChooseDialogView(null));
			break;
		default:
			break;
		}
	}

	private void enterRepeatFragment() {
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.animator.slide_in_left, R.animator.slide_out_right,R.animator.lide_pop_in_left,R.animator.slide_pop_out_right);
		Bundle bundle = new Bundle();
		// The repeat screen receives the same otherRemind under the key "info"; the fragment
		// instance is kept in a field and reused on later taps.
		bundle.putSerializable("info", otherRemind);

		if (changeRepeatFragment == null) {
			changeRepeatFragment = new ChangeRepeatFragment();
		}
		changeRepeatFragment.setArguments(bundle);
		transaction.replace(R.id.fl_content, changeRepeatFragment, "change_repeat");
		transaction.addToBackStack("");
		transaction.commit();
	}

	/**
	 * 显示基本Dialog
	 * 
	 * @param view
	 */
	public void showDialog(View view) {
		// Each call replaces the dialog field, so the dismiss calls in the picker listeners close
		// the most recently shown dialog.
		dialog = new Dialog(activity, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// The window sits at x 0, at full width, with a y offset equal to the display height.
		wl.y = activity.getWindowManager().getDefaultDisplay().getHeight();
		wl.width = LayoutParams.MATCH_PARENT;
		wl.height = LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
	}

	private View initTimeChooseDialogView(final View preView) {
		View view = View.inflate(activity, R.layout.dialog_choose_time, null);
		// The hour and mins fields are replaced on each picker, and the listeners read these
		// fields, so they always read the wheels of the latest dialog.
		hour = (WheelView) view.findViewById(R.id.hour);
		mins = (WheelView) view.findViewById(R.id.mins);
		// The adapters start at 0, so a wheel's item index equals its hour or minute value, and no
		// offset is needed when reading or setting them.
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(activity, 0, 23, "%02d");
		numericWheelAdapter.setLabel("");
		hour.setViewAdapter(numericWheelAdapter);
		hour.setCyclic(true);
		hour.setVisibleItems(7);

		NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(activity, 0, 59, "%02d");
		numericWheelAdapter2.setLabel("");
		mins.setViewAdapter(numericWheelAdapter2);
		mins.setCyclic(true);
		mins.setVisibleItems(7);

		View vDelete = view.findViewById(R.id.tv_delete);
		View vadd = view.findViewById(R.id.tv_sure);
		if (preView == null) {
			vadd.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String chooseHour = String.format("%02d", hour.getCurrentItem());
					String chooseMin = String.format("%02d", mins.getCurrentItem());
					chooseTime = chooseHour + ":" + chooseMin;

					TextView view = new TextView(activity);
					view.setBackgroundResource(R.drawable.golder_year_remind_text_conner);
					view.setText(chooseTime);
					view.setTextColor(activity.getResources().getColor(R.color.orange_25));
					view.setGravity(Gravity.CENTER);
					view.setPadding((int) activity.getResources().getDimension(R.dimen.width_05), (int) activity.getResources().getDimension(R.dimen.width_02),
							(int) activity.getResources().getDimension(R.dimen.width_05), (int) activity.getResources().getDimension(R.dimen.width_02));
					view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							v.setTag(chooseTime);
							showDialog(initTimeChooseDialogView(v));
						}
					});
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					params.rightMargin = (int) activity.getResources().getDimension(R.dimen.width_10);
					view.setLayoutParams(params);
					// The new chip goes in just before the row's last child.
					llTimeContent.addView(view, llTimeContent.getChildCount() - 1);

					// Once the row holds more than four children the add control is hidden; the
					// delete handler shows it again when fewer than five remain.
					if (llTimeContent.getChildCount() > 4) {
						vAddTime.setVisibility(View.INVISIBLE);
					}
					// chooseTime is reset after each add so the next new chip does not start from
					// the last picked time.
					chooseTime = "00:00";
					dialog.dismiss();
				}
			});
			// A new entry opens at 08:00 with the delete button hidden, since there is nothing to
			// delete.
			hour.setCurrentItem(8);
			mins.setCurrentItem(0);
			vDelete.setVisibility(View.INVISIBLE);
		} else {
			// The chip text must be "HH:mm"; for example "07:45" splits into hour item 7 and
			// minute item 45.
			chooseTime = ((TextView) preView).getText().toString();
			String[] split = chooseTime.split(":");
			hour.setCurrentItem(Integer.parseInt(split[0]));
			mins.setCurrentItem(Integer.parseInt(split[1]));

			vadd.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Apply the time picked on the wheels to the edited entry
					chooseTime = String.format("%02d", hour.getCurrentItem()) + ":" + String.format("%02d", mins.getCurrentItem());
					((TextView) preView).setText(chooseTime);
					dialog.dismiss();
				}
			});

			vDelete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					((LinearLayout) preView.getParent()).removeView(preView);
					if (llTimeContent.getChildCount() < 5) {
						vAddTime.setVisibility(View.VISIBLE);
					}
					dialog.dismiss();
				}
			});
			vDelete.setVisibility(View.VISIBLE);
		}
		return view;
	}

	private View initDataChooseDialogView() {
		View view = View.inflate(activity, R.layout.dialog_choose_date, null);
		wvYear = (WheelView) view.findViewById(R.id.year);
		wvMonth = (WheelView) view.findViewById(R.id.month);
		wvDay = (WheelView) view.findViewById(R.id.day);

		// The current date string is split on "-" into year, month and day numbers, so it must
		// have that shape for parseInt to succeed.
		String dateStr = MyDate.getDateEN2();
		String[] split = dateStr.split("-");
		int curYear = Integer.parseInt(split[0]);
		int curMonth = Integer.parseInt(split[1]);
		int curDate = Integer.parseInt(split[2]);

		// Year wheel starts at 2016 so that item index + 2016 is the shown year
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(activity, 2016, 2100);
		numericWheelAdapter.setLabel("年");
		wvYear.setViewAdapter(numericWheelAdapter);
		wvYear.setCyclic(true);
		wvYear.addScrollingListener(scrollListener);

		NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(activity, 1, 12, "%02d");
		numericWheelAdapter2.setLabel("月");
		wvMonth.setViewAdapter(numericWheelAdapter2);
		wvMonth.setCyclic(true);
		wvMonth.addScrollingListener(scrollListener);

		// The day wheel is first sized for the current year and month, so its length matches
		// today's month before any scroll.
		initDay(curYear, curMonth);
		wvDay.setCyclic(true);
		wvDay.addScrollingListener(scrollListener);

		wvYear.setVisibleItems(7);
		wvMonth.setVisibleItems(7);
		wvDay.setVisibleItems(7);

		// Maps today to wheel indexes; for example 2024-03-15 gives year item 8, month item 2 and
		// day item 14.
		wvYear.setCurrentItem(curYear - 2016);
		wvMonth.setCurrentItem(curMonth - 1);
		wvDay.setCurrentItem(curDate - 1);
		return view;
	}

	private void initDay(int n_year, int n_month) {
		// The day adapter runs from 1 to the month length, so day item index plus 1 is the day of
		// the month.
		NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(activity, 1, getDay(n_year, n_month), "%02d");
		numericWheelAdapter3.setLabel("日");
		wvDay.setViewAdapter(numericWheelAdapter3);
	}

	/**
	 * 获取年月对应的天数
	 */
	private int getDay(int n_year, int n_month) {
		// Months 1, 3, 5, 7, 8, 10 and 12 get 31 days, February 28 or 29, and every other value,
		// including one outside 1 to 12, falls to 30.
		int n_day = 0;
		boolean bor;
		// A year divisible by 4 is a leap year unless it is a century not divisible by 400, so
		// 2024 gives February 29 days, 2023 and 2100 give 28.
		int n_leap_year = n_year % 100 == 0 ? n_year % 400 : n_year % 4;
		switch (n_leap_year) {
		case 0:
			bor = true;
			break;
		default:
			bor = false;
			break;
		}
		switch (n_month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			n_day = 31;
			break;
		case 2:
			if (bor) {
				n_day = 29;
			} else {
				n_day = 28;
			}
			break;

		default:
			n_day = 30;
			break;
		}
		return n_day;
	}

	/**
	 * The same listener is attached to all three date wheels, so a finished scroll on any of them
	 * rebuilds the day wheel and rewrites the date.
	 */
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			// The year and month offsets undo the adapter starts, 2016 and 1, set when the dialog
			// was built.
			int n_year = wvYear.getCurrentItem() + 2016;
			int n_month = wvMonth.getCurrentItem() + 1;
			// The day wheel is rebuilt before the day is read so its length follows the chosen
			// month, e.g. 29 items for 2024-2, and a day past the month's end becomes its last.
			initDay(n_year, n_month);
			int day = wvDay.getCurrentItem() + 1;
			// The parts are not zero-padded, so 5 March 2024 is stored as "2024-3-5". otherDate
			// changes only here, so a date dialog closed without scrolling leaves it unchanged.
			String date = n_year + "-" + n_month + "-" + day;
			otherRemind.otherDate = date;
			sivDate.setInfo(otherRemind.otherDate);
		}
	};
};
