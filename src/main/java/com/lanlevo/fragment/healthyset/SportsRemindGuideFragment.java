/*
 * Builds the screen for creating a sports reminder. The user types a name, adds start times as
 * tappable chips through a bottom hour/minute wheel dialog, opens a separate repeat screen and,
 * when repeatStatus is "1", picks a date from year/month/day wheels. All choices gather in one
 * SportsRemind object: the name comes from the text watcher, the date from the wheel scroll
 * listener, and the times are joined from the chips when the title bar's complete button is
 * pressed. That button checks the name and then the times, and passes the object to
 * GolderYearService. The root view is cached across the repeat screen round trip, and the title
 * bar and date row are refreshed on every resume.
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
import com.rentavia.vwo.modle.SportsRemind;
import com.lanlevo.service.GolderYearService;
import com.rentavia.vwo.util.MyDate;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.SetItemView;
import com.rentavia.vwo.view.dialog.HintDialog;
import com.rentavia.vwo.view.wheelview.OnWheelScrollListener;
import com.rentavia.vwo.view.wheelview.WheelView;
import com.rentavia.vwo.view.wheelview.adapter.NumericWheelAdapter;

public class SportsRemindGuideFragment extends BaseFragment implements OnClickListener {
	private Activity activity;
	private SetItemView sivDose, sivRepeat, sivDate;
	private LinearLayout llTimeContent;
	private View vAddTime, fgxDate;
	private ChangeRepeatFragment changeRepeatFragment;
	/**
	 * Gathers the name, joined times, repeat status and date, and is the object handed both to the
	 * repeat screen and to the service.
	 */
	private SportsRemind sportRemind;
	/**
	 * Holds the most recently shown dialog; the chooser buttons dismiss whatever this points to
	 * when they are clicked.
	 */
	private Dialog dialog;
	private WheelView wvYear, wvMonth, wvDay;
	/**
	 * Rebound by every time dialog, so the button listeners read the wheels of the latest dialog
	 * built.
	 */
	private WheelView hour, mins;
	private GolderYearService golderYearService;
	/**
	 * Last formatted "HH:mm" value; it is set back to "00:00" after a chip is added.
	 */
	private String chooseTime = "00:00";
	private View view;

	/**
	 * Passed to GolderYearService in onAttach, so messages sent to it are handled here by what
	 * code; any code not listed falls to default and is ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// remind submitted
			case 31521:
				activity.finish();
				break;
				
			// remind name already exists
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
		sportRemind = new SportsRemind();
		golderYearService = new GolderYearService(activity, handler);
		super.onAttach(activity);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is kept when the repeat screen comes back, so the added time chips stay; it
		// is taken out of the frame the fragment manager put it in last time
		if (view != null) {
			((ViewGroup) view.getParent()).removeView(view);
			return view;
		}
		view = View.inflate(activity, R.layout.fragment_golder_year_take_medicine_guide,
				null);
		sivDose = (SetItemView) view.findViewById(R.id.siv_dose);
		// The dose row is hidden; its id has no case in onClick, so the listener set on it below
		// does nothing.
		sivDose.setVisibility(View.GONE);
		sivRepeat = (SetItemView) view.findViewById(R.id.siv_repeat);
		sivDate = (SetItemView) view.findViewById(R.id.siv_date);
		llTimeContent = (LinearLayout) view.findViewById(R.id.ll_time_content);
		vAddTime = view.findViewById(R.id.iv_add_time);
		fgxDate = view.findViewById(R.id.fgx2);
		view.findViewById(R.id.fgx).setVisibility(View.INVISIBLE);
		TextView tvChiyao = (TextView) view.findViewById(R.id.tv_chiyao);
		tvChiyao.setText(activity.getString(R.string.sports_time));

		vAddTime.setOnClickListener(this);
		sivDose.setOnClickListener(this);
		sivRepeat.setOnClickListener(this);
		sivDate.setOnClickListener(this);
		EditText etName = (EditText) view.findViewById(R.id.et_name);
		etName.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}
			public void afterTextChanged(Editable s) {
				// The name is trimmed on every edit, so "  walk  " is stored as "walk" and the
				// length check counts only the trimmed text.
				sportRemind.content = s.toString().trim();
			}
		});
		etName.setHint(R.string.input_remind_name_sport);
		return view;
	}

	public void onResume() {
		super.onResume();
		// Runs on every resume, including the return from the repeat screen, so the date row
		// follows whatever repeatStatus holds at that moment.
		freshUI();
	}

	private void freshUI() {
		if (activity instanceof BaseFragmentActivity) {
			BaseFragmentActivity activity = (BaseFragmentActivity) this.activity;
			activity.setTitle(getResources().getString(R.string.sports_remind));
			activity.setTitleBarCancleType(1);
			activity.setTitleBarSure(activity.getString(R.string.complete),
					new BaseFragmentActivity.SureTitleClickListener() {

						public boolean onClick() {
							// Times are read from the chips only at submit time; chip edits before
							// this are not stored in sportRemind.
							sportRemind.motionTime = getMedicineTime();
							if(checkData()){
								golderYearService.addSportRemind(sportRemind);
							}
							return false;
						}

						
					});
		}

		// A repeatStatus of "1" shows the date row with motionDate and labels the repeat as one
		// day; any other value, null included, hides it and shows every day.
		if ("1".equals(sportRemind.repeatStatus)) {
			sivDate.setVisibility(View.VISIBLE);
			fgxDate.setVisibility(View.VISIBLE);
			sivDate.setInfo(sportRemind.motionDate);
			sivRepeat.setInfo(activity.getString(R.string.one_day));
		} else {
			sivDate.setVisibility(View.GONE);
			fgxDate.setVisibility(View.GONE);
			sivRepeat.setInfo(activity.getString(R.string.every_day));
		}
	}

	/**
	 * Joins the text of each TextView child in order with commas, for example "08:00,12:30". Other
	 * child types are skipped, and with no chips the result is "".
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
					temp = temp + "," + curTime;
				}
			}
		}
		return temp;
	}
	
	protected boolean checkData() {
		// Short-circuit order means a bad name shows only its own toast, and the time is checked
		// only after the name passes.
		return checkContent() && checkTime();
	}

	private boolean checkTime() {
		boolean result = false;
		// Empty or null motionTime, meaning no chips were added, fails the check.
		if(!TextUtils.isEmpty(sportRemind.motionTime)){
			result = true;
		}
		
		if(!result){
			ToastUtil.showToast(activity, R.string.input_remind_time_sport, 5000);
		}
		
		return result;
	}
	
	private boolean checkContent(){
		boolean result = false;
		if(!TextUtils.isEmpty(sportRemind.content)){
			result = true;
		}
		if(!result){
			ToastUtil.showToast(activity, R.string.input_remind_name_sport, 5000);
		}else{
			// Names longer than 20 characters after trimming are rejected, so 21 characters fail
			// and 20 pass.
			if(sportRemind.content.length() > 20){
				ToastUtil.showToast(activity, R.string.to_long_remind_name_sport, 5000);
				result = false;
			}
		}
		return result;
	}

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
		}
	}

	private void enterRepeatFragment() {
		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		transaction
				.setCustomAnimations(R.animator.slide_in_left,
						R.animator.slide_out_right,
						R.animator.lide_pop_in_left,
						R.animator.slide_pop_out_right);
		Bundle bundle = new Bundle();
		// The reminder is put under the key "info" for the repeat fragment to read.
		bundle.putSerializable("info", sportRemind);
		// One repeat fragment instance is created lazily and reused, with fresh arguments on each
		// visit.
		if (changeRepeatFragment == null) {
			changeRepeatFragment = new ChangeRepeatFragment();
		}
		changeRepeatFragment.setArguments(bundle);
		transaction.replace(R.id.fl_content, changeRepeatFragment,
				"change_repeat");
		// Adding to the back stack lets back return to this fragment, which is when onCreateView
		// runs again and reuses the cached view.
		transaction.addToBackStack("");
		transaction.commit();
	}

	public void showDialog(View view) {
		// Each call makes a new Dialog and overwrites the field, so only the newest one can be
		// dismissed through it.
		dialog = new Dialog(activity, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// A y offset equal to the display height pushes the window down to the bottom edge.
		wl.y = activity.getWindowManager().getDefaultDisplay().getHeight();
		// 以下这两句是为了保证按钮可以水平满屏
		wl.width = LayoutParams.MATCH_PARENT;
		wl.height = LayoutParams.WRAP_CONTENT;

		// 设置显示位置
		dialog.onWindowAttributesChanged(wl);
		dialog.show();
		// 设置点击外围解散
		dialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * Passing null opens add mode and passing an existing chip opens edit mode. Both bind the
	 * shared hour and mins fields to this dialog's wheels.
	 */
	private View initTimeChooseDialogView(View preView) {
		View view = View.inflate(activity, R.layout.dialog_choose_time, null);
		hour = (WheelView) view.findViewById(R.id.hour);
		mins = (WheelView) view.findViewById(R.id.mins);

		// The hour range starts at 0, so a wheel item index equals the hour value itself; the
		// minute wheel works the same way.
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

		View vDelete = view.findViewById(R.id.tv_delete);
		View vadd = view.findViewById(R.id.tv_sure);
		if (preView == null) {
			vadd.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Formats the wheel indexes with padding, so hour 8 and minute 5 give "08:05".
					String chooseHour = String.format("%02d",
							hour.getCurrentItem());
					String chooseMin = String.format("%02d",
							mins.getCurrentItem());
					chooseTime = chooseHour + ":" + chooseMin;
					TextView view = new TextView(activity);
					view.setBackgroundResource(R.drawable.golder_year_remind_text_conner);
					view.setText(chooseTime);
					view.setTextColor(activity.getResources().getColor(
							R.color.orange_25));
					view.setGravity(Gravity.CENTER);
					view.setPadding(
							(int)activity.getResources().getDimension(R.dimen.width_05),
							(int)activity.getResources().getDimension(R.dimen.width_02),
							(int)activity.getResources().getDimension(R.dimen.width_05),
							(int)activity.getResources().getDimension(R.dimen.width_02));
					view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							v.setTag(chooseTime);
							showDialog(initTimeChooseDialogView(v));
						}
					});
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					params.rightMargin =(int)activity.getResources().getDimension(R.dimen.width_10);
					view.setLayoutParams(params);

					// The chip is inserted before the current last child, so whatever sits last in
					// the container stays at the end.
					llTimeContent.addView(view,
							llTimeContent.getChildCount() - 1);

					// When the container holds more than four children the add control is hidden;
					// if it starts with one child, the fourth chip brings the count to five.
					if (llTimeContent.getChildCount() > 4) {
						vAddTime.setVisibility(View.INVISIBLE);
					}
					chooseTime = "00:00";
					dialog.dismiss();
				}
			});
			// A new time starts at 08:00, and delete is hidden because there is no chip to remove
			// yet.
			hour.setCurrentItem(8);
			mins.setCurrentItem(0);
			vDelete.setVisibility(View.INVISIBLE);
		} else {
			// Parses the chip's "HH:mm" text back into wheel positions, so "07:30" selects hour
			// item 7 and minute item 30.
			chooseTime = ((TextView) preView).getText().toString();
			String[] split = chooseTime.split(":");
			hour.setCurrentItem(Integer.parseInt(split[0]));
			mins.setCurrentItem(Integer.parseInt(split[1]));
			
			vadd.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					chooseTime = String.format("%02d", hour.getCurrentItem())
							+ ":" + String.format("%02d", mins.getCurrentItem());
					((TextView)preView).setText(chooseTime);
					dialog.dismiss();
				}
			});
			
			vDelete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					((LinearLayout) preView.getParent()).removeView(preView);
					// Deleting a chip brings the add control back once fewer than five children
					// remain.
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

		// The current date is split on "-" into year, month and day fields.
		String[] split = MyDate.getDateEN2().split("-");
		int curYear = Integer.parseInt(split[0]);
		int curMonth = Integer.parseInt(split[1]);
		int curDate = Integer.parseInt(split[2]);

		// year wheel items are indexed from 2016
		NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(
				activity, 2016, 2100);
		numericWheelAdapter1.setLabel("年");
		wvYear.setViewAdapter(numericWheelAdapter1);
		wvYear.setCyclic(true);
		wvYear.addScrollingListener(scrollListener);

		NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(
				activity, 1, 12, "%02d");
		numericWheelAdapter2.setLabel("月");
		wvMonth.setViewAdapter(numericWheelAdapter2);
		wvMonth.setCyclic(true);
		wvMonth.addScrollingListener(scrollListener);

		// The day wheel is built for the current month before its item is set, so today's day
		// index falls inside the range.
		initDay(curYear, curMonth);
		wvDay.setCyclic(true);
		wvDay.addScrollingListener(scrollListener);

		wvYear.setVisibleItems(7);
		wvMonth.setVisibleItems(7);
		wvDay.setVisibleItems(7);

		// Index = year minus 2016, so 2024 selects item 8; months are indexed from 0, so March is
		// item 2.
		wvYear.setCurrentItem(curYear - 2016);
		wvMonth.setCurrentItem(curMonth - 1);
		wvDay.setCurrentItem(curDate - 1);
		return view;
	}

	private void initDay(int arg1, int arg2) {
		// The day wheel runs from 1 to the month's length, for example 1 to 29 for February 2024.
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(
				activity, 1, getDay(arg1, arg2), "%02d");
		numericWheelAdapter.setLabel("日");
		wvDay.setViewAdapter(numericWheelAdapter);
	}

	/**
	 * Months 1, 3, 5, 7, 8, 10 and 12 have 31 days. February has 29 when the year is divisible by
	 * 4, and for a century by 400, and 28 otherwise. Every other month has 30.
	 */
	private int getDay(int year, int month) {
		int day = 30;
		boolean flag = false;
		// A century year is tested mod 400 and any other year mod 4. So 2000 gives 0 (leap), 1900
		// gives 300 (not leap) and 2024 gives 0 (leap).
		switch (year % 100 == 0 ? year % 400 : year % 4) {
		case 0:
			flag = true;
			break;
		default:
			flag = false;
			break;
		}
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			day = 31;
			break;
		case 2:
			if (flag)
				day = 29;
			else
				day = 28;
			break;
		default:
			day = 30;
			break;
		}
		return day;
	}

	/**
	 * Shared by all three date wheels, so finishing a scroll on any of them recomputes the whole
	 * date.
	 */
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {

		}
		@Override
		public void onScrollingFinished(WheelView wheel) {
			// Maps indexes back to values, so year item 8 and month item 1 give 2024 and 2.
			int n_year = wvYear.getCurrentItem() + 2016;
			int n_month = wvMonth.getCurrentItem() + 1;
			// Rebuilds the day wheel so its length matches the chosen year and month; a day past
			// the month's end becomes its last.
			initDay(n_year, n_month);
			
			int day = wvDay.getCurrentItem() + 1;
			// The date is built without zero padding, e.g. 2024-3-5. The day is read after the
			// day wheel is rebuilt for the chosen month.
			String date = n_year + "-" + n_month + "-" + day;
			// motionDate changes only when a wheel finishes scrolling; opening the date dialog
			// without scrolling leaves it as it was.
			sportRemind.motionDate = date;
			sivDate.setInfo(sportRemind.motionDate);
		}
	};

	private String preInfo = "0";
	private String midInfo = ".0";
	private String postInfo = "片" ;
}
