/*
 * Builds a medicine reminder from user input and sends it to GolderYearService when the title-bar
 * complete button is pressed. The name watcher, the dose pickers and the date wheels each write
 * straight into one MedicineRemind object. Reminder times live only as TextView chips in
 * llTimeContent and are joined into the reminder at submit time. The repeat mode is edited on
 * ChangeRepeatFragment, and freshUI runs on every resume to show the current state. The service
 * reports back through the handler, which either shows a hint or closes the activity.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlevo.R;
import com.rentavia.vwo.activity.lang.BaseFragmentActivity;
import com.rentavia.vwo.fragment.BaseFragment;
import com.rentavia.vwo.modle.MedicineRemind;
import com.lanlevo.service.GolderYearService;
import com.rentavia.vwo.util.MyDate;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.MyPickerView;
import com.rentavia.vwo.view.SetItemView;
import com.rentavia.vwo.view.dialog.HintDialog;
import com.rentavia.vwo.view.wheelview.OnWheelScrollListener;
import com.rentavia.vwo.view.wheelview.WheelView;
import com.rentavia.vwo.view.wheelview.adapter.NumericWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for the dose, repeat, date and add-time rows, and sends each one to
 * its own dialog or screen in onClick.
 */
public class TakeMedicineGuideFragment extends BaseFragment implements
		OnClickListener {
	
	private Activity activity;
	private MedicineRemind medicineRemind;
	private GolderYearService golderYearService;
	
	private SetItemView sivDose;
	private SetItemView sivRepeat;
	private SetItemView sivDate;
	private LinearLayout llTimeContent;
	private View vAddTime;
	/**
	 * Scratch value for the time dialog, holding the last formatted "HH:mm". It is reset to
	 * "00:00" after a chip is added.
	 */
	private String chooseTime = "00:00";
	private View fgxDate;
	private ChangeRepeatFragment changeRepeatFragment;
	private Dialog dialog;
	private WheelView hour;
	private WheelView mins;
	private View view;
	
	/**
	 * Passed to the service in onAttach, so the service's results arrive here as message codes.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 31523:
				// reminder name already exists
				HintDialog hintDialog = new HintDialog(activity);
				hintDialog.setHintText(activity.getString(R.string.remind_name_repeat));
				hintDialog.show();
				break;
			case 31521:
				// reminder added
				activity.finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		// A fresh reminder is created on each attach. Every input callback below writes into this
		// instance, and it is the object submitted.
		medicineRemind = new MedicineRemind();
		golderYearService = new GolderYearService(activity, handler);
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is kept when the repeat screen comes back, so the added time chips stay; it
		// is taken out of the frame the fragment manager put it in last time
		if(view != null){
			((ViewGroup) view.getParent()).removeView(view);
			return view;
		}
		view = View.inflate(activity, R.layout.fragment_golder_year_take_medicine_guide, null);
		sivDose = (SetItemView) view.findViewById(R.id.siv_dose);
		sivRepeat = (SetItemView) view.findViewById(R.id.siv_repeat);
		sivDate = (SetItemView) view.findViewById(R.id.siv_date);
		llTimeContent = (LinearLayout) view.findViewById(R.id.ll_time_content);
		vAddTime = view.findViewById(R.id.iv_add_time);
		vAddTime.setOnClickListener(this);
		sivDose.setOnClickListener(this);
		sivRepeat.setOnClickListener(this);
		sivDate.setOnClickListener(this);
		fgxDate = view.findViewById(R.id.fgx2);
		EditText et_name = (EditText) view.findViewById(R.id.et_name);
		et_name.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// The name is stored trimmed, so checkContent tests emptiness and length on the
				// trimmed text.
				medicineRemind.content = s.toString().trim();
			}
		});
		
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from the repeat screen reinstalls the title-bar
		// button and redraws the repeat, date and dose rows.
		freshUI();
	}
	
	private void freshUI(){
		if(activity instanceof BaseFragmentActivity){
			((BaseFragmentActivity)activity).setTitle(getResources().getString(R.string.medicine_remind));
			((BaseFragmentActivity)activity).setTitleBarCancleType(1);
			((BaseFragmentActivity)activity).setTitleBarSure(activity.getString(R.string.complete),new BaseFragmentActivity.SureTitleClickListener() {
				@Override
				public boolean onClick() {
					// Times are rebuilt from the chips on each press, so edits and deletions made
					// since an earlier press are included.
					medicineRemind.medicineTime = getMedicineTime();
					if(checkData()){
						golderYearService.addMedicineRemind(medicineRemind);
					}
					return false;
				}
			});
		}
		// Only the string "1" shows the date row and the one-day label. Any other value, including
		// null, hides the date row and shows every day.
		if("1".equals(medicineRemind.repeatStatus)){
			sivDate.setVisibility(View.VISIBLE);
			fgxDate.setVisibility(View.VISIBLE);
			sivDate.setInfo(medicineRemind.medicineDate);
			sivRepeat.setInfo(activity.getString(R.string.one_day));
		}else{
			sivDate.setVisibility(View.GONE);
			fgxDate.setVisibility(View.GONE);
			sivRepeat.setInfo(activity.getString(R.string.every_day));
		}
		
		if(TextUtils.isEmpty(medicineRemind.dosis))
			sivDose.setInfo(getString(R.string.my_set_no_choose));
		else
			sivDose.setInfo(medicineRemind.dosis);
	}
	
	/**
	 * Joins the text of each TextView child in layout order with commas. For example, chips
	 * "08:00" and "12:30" give "08:00,12:30". Children that are not TextViews are skipped, and no
	 * chips gives "".
	 */
	protected String getMedicineTime() {
		String temp = "";
		for(int i = 0; i < llTimeContent.getChildCount(); i++){
			View view = llTimeContent.getChildAt(i);
			if(view instanceof TextView){
				String curTime = ((TextView)view).getText().toString();
				if(TextUtils.isEmpty(temp))
					temp = curTime;
				else
					temp = temp + "," +curTime;
			}
		}
		return temp;
	}

	protected boolean checkData(){
		// The && chain stops at the first failure, so the checks run name, then dose, then time,
		// and only one toast shows per press.
		return checkContent() && checkDose() && checkTime();
	}

	private boolean checkTime() {
		boolean result = !TextUtils.isEmpty(medicineRemind.medicineTime);
		if(!result)
			ToastUtil.showToast(activity, R.string.input_remind_time_medicine, 5 * 1000);
		return result;
	}

	private boolean checkDose() {
		boolean result = !TextUtils.isEmpty(medicineRemind.dosis);
		if(!result)
			ToastUtil.showToast(activity, R.string.input_remind_medicine_dose, 5 * 1000);
		return result;
	}

	private boolean checkContent() {
		boolean result = !TextUtils.isEmpty(medicineRemind.content);
		if(!result){
			ToastUtil.showToast(activity, R.string.input_remind_name_medicine, 5 * 1000);
		}else if(medicineRemind.content.length() > 20){
			result = false;
			ToastUtil.showToast(activity, R.string.to_long_remind_name_medicine, 5 * 1000);
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.siv_dose:
			showDialog(initChooseDoseDialogView());
			break;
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
	
	/**
	 * A single ChangeRepeatFragment is kept and reused, given the reminder in its arguments, and
	 * added to the back stack. Pressing back returns here, and onResume then shows the repeat
	 * value chosen there.
	 */
	private void enterRepeatFragment() {
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		// 设置切换动画
		transaction.setCustomAnimations(R.animator.slide_in_left, R.animator.slide_out_right,
				R.animator.lide_pop_in_left, R.animator.slide_pop_out_right);
		Bundle bundle = new Bundle();
		bundle.putSerializable("info", medicineRemind);
		if(changeRepeatFragment == null)
			changeRepeatFragment = new ChangeRepeatFragment();
		changeRepeatFragment.setArguments(bundle);
		transaction.replace(R.id.fl_content, changeRepeatFragment, "change_repeat");
		transaction.addToBackStack("");
		transaction.commit();
	}
	
	/**
	 * Each call creates a new dialog and overwrites the field. The dismiss handlers read the
	 * field, so they close the most recently shown dialog.
	 */
	public void showDialog(View view) {
		dialog = new Dialog(activity, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		// 设置显示动画
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		int height = activity.getWindowManager().getDefaultDisplay().getHeight();
		// 设置显示位置
		wl.x = 0;
		// Setting y to the full display height pushes the full-width window down to the bottom
		// edge of the screen.
		wl.y = height;
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.show();
		// 设置点击外围解散
		dialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * With a null preView the dialog adds a new chip: it opens at 08:00 and hides delete. With a
	 * chip passed in, it edits or removes that chip. The hour and minute adapters start at 0, so a
	 * wheel's item index equals its value.
	 */
	private View initTimeChooseDialogView(View preView) {
		View view = View.inflate(activity, R.layout.dialog_choose_time, null);
		hour = (WheelView) view.findViewById(R.id.hour);
		mins = (WheelView) view.findViewById(R.id.mins);
		// 添加"时"
		NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(
				activity, 0, 23, "%02d");
		numericWheelAdapter1.setLabel("");
		hour.setViewAdapter(numericWheelAdapter1);
		hour.setCyclic(true);
		hour.setVisibleItems(7);
		// 添加"分"
		NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(
				activity, 0, 59, "%02d");
		numericWheelAdapter2.setLabel("");
		mins.setViewAdapter(numericWheelAdapter2);
		mins.setCyclic(true);
		mins.setVisibleItems(7);
		
		View vDelete = view.findViewById(R.id.tv_delete);
		View vadd = view.findViewById(R.id.tv_sure);
		if(preView == null){
			vadd.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// "%02d" pads single digits, so hour 8 and minute 5 give the chip text
					// "08:05", the format that edit mode later splits on ":".
					String chooseHour = String.format("%02d", hour.getCurrentItem());
					String chooseMin = String.format("%02d", mins.getCurrentItem());
					
					chooseTime = chooseHour + ":" + chooseMin;
					TextView view = new TextView(activity);
					view.setBackgroundResource(R.drawable.golder_year_remind_text_conner);
					view.setText(chooseTime);
					view.setTextColor(activity.getResources().getColor(R.color.orange_25));
					view.setGravity(Gravity.CENTER);
					view.setPadding((int)activity.getResources().getDimension(R.dimen.width_05), (int)activity.getResources().getDimension(R.dimen.width_02),
							(int)activity.getResources().getDimension(R.dimen.width_05), (int)activity.getResources().getDimension(R.dimen.width_02));
					view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							v.setTag(chooseTime);
							// Tapping an existing chip reopens the dialog in edit mode for that
							// chip.
							showDialog(initTimeChooseDialogView(v));
						}
					});
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					params.rightMargin = (int)activity.getResources().getDimension(R.dimen.width_10);
					view.setLayoutParams(params);
					// The chip is inserted just before the current last child, so that child stays
					// at the end of the row.
					llTimeContent.addView(view, llTimeContent.getChildCount()-1);
					// If the add control is the only child at first, the fourth chip makes five
					// children and hides the add control.
					if(llTimeContent.getChildCount() > 4){
						vAddTime.setVisibility(View.INVISIBLE);
					}
					
					chooseTime = "00:00";
					dialog.dismiss();
				}
			});
			hour.setCurrentItem(8);
			mins.setCurrentItem(0);
			vDelete.setVisibility(View.INVISIBLE);
		}else{
			// Parses the chip's "HH:mm" text back into wheel positions. For example, "12:30"
			// selects hour item 12 and minute item 30.
			chooseTime = ((TextView)preView).getText().toString();
			String[] split = chooseTime.split(":");
			hour.setCurrentItem(Integer.parseInt(split[0]));
			mins.setCurrentItem(Integer.parseInt(split[1]));
			vadd.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Rewrites the chip's text in place, so its position among the other times
					// does not change.
					chooseTime = String.format("%02d", hour.getCurrentItem()) + ":" + String.format("%02d", mins.getCurrentItem());
					((TextView)preView).setText(chooseTime);
					dialog.dismiss();
				}
			});
			vDelete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					LinearLayout parent = (LinearLayout) preView.getParent();
					parent.removeView(preView);
					// After a removal, fewer than five children brings the add control back. This
					// mirrors the limit used when adding.
					if(llTimeContent.getChildCount() < 5){
						vAddTime.setVisibility(View.VISIBLE);
					}
					dialog.dismiss();
				}
			});
			vDelete.setVisibility(View.VISIBLE);
		}
		return view;
	}
	
	private WheelView wvYear;
	private WheelView wvMonth;
	private WheelView wvDay;
	// first year shown on the year wheel
	private int startYear;
	/**
	 * Opens the year, month and day wheels on today's date, taken from a dash-separated
	 * year-month-day string. The year wheel runs from the current year to 2100, so item 0 is this
	 * year and startYear converts item indexes back to years.
	 */
	private View initDataChooseDialogView() {
		View view = View.inflate(activity, R.layout.dialog_choose_date, null);
		wvYear = (WheelView) view.findViewById(R.id.year);
		wvMonth = (WheelView) view.findViewById(R.id.month);
		wvDay = (WheelView) view.findViewById(R.id.day);
		
		String dateEN2 = MyDate.getDateEN2();
		String[] split = dateEN2.split("-");
		int curYear = Integer.parseInt(split[0]);
		int curMonth = Integer.parseInt(split[1]);
		int curDate = Integer.parseInt(split[2]);
		startYear = curYear;
		
		NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(activity, curYear, 2100);
		numericWheelAdapter1.setLabel("年");
		wvYear.setViewAdapter(numericWheelAdapter1);
		wvYear.setCyclic(true);
		wvYear.addScrollingListener(scrollListener);
		NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(activity, 1, 12,"%02d");
		numericWheelAdapter2.setLabel("月");
		wvMonth.setViewAdapter(numericWheelAdapter2);
		wvMonth.setCyclic(true);
		wvMonth.addScrollingListener(scrollListener);

		// The day wheel is sized for the current month before its item is set. The day item index
		// is the day minus one, so day 5 is item 4.
		initDay(curYear,curMonth);
		wvDay.setCyclic(true);
		wvDay.addScrollingListener(scrollListener);

		wvYear.setVisibleItems(7);
		wvMonth.setVisibleItems(7);
		wvDay.setVisibleItems(7);
		
		// startYear was just set to curYear, so this always selects item 0.
		wvYear.setCurrentItem(curYear - startYear);
		wvMonth.setCurrentItem(curMonth - 1);
		wvDay.setCurrentItem(curDate - 1);
		
		return view;
	}
	
	/**
	 * Rebuilds the day adapter from 1 to the month's length from getDay, so the wheel always has
	 * as many days as the chosen month.
	 */
	private void initDay(int arg1, int arg2) {
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(activity,
				1, getDay(arg1, arg2), "%02d");
		numericWheelAdapter.setLabel("日");
		wvDay.setViewAdapter(numericWheelAdapter);
	}

	/**
	 * A year divisible by four is a leap year unless it is a century not divisible by 400. For
	 * example, (2024, 2) gives 29, (2025, 2) and (2100, 2) give 28. Months outside 1..12 fall to 30.
	 */
	private int getDay(int year, int month) {
		int day = 30;
		boolean flag = false;
		// For a century year the remainder by 400 is tested, otherwise the remainder by 4. A
		// remainder of 0 marks a leap year.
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
			day = flag ? 29: 28;
			break;
		default:
			day = 30;
			break;
		}
		return day;
	}
	
	
	/**
	 * The three dose parts persist across dose dialogs. Until a picker fires, they combine to "0"
	 * + ".0" + "片".
	 */
	private String preInfo = "0";
	private String midInfo = ".0";
	private String postInfo = "片";
	/**
	 * Shared by all three date wheels, so finishing a scroll on any of them recomputes the date.
	 * Opening and closing the dialog without scrolling leaves medicineDate unchanged.
	 */
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			// The date is built without zero padding, for example "2025-3-5". The day wheel is
			// rebuilt first so its length follows the newly chosen year and month, and a day past
			// the month's end becomes its last.
			int n_year = wvYear.getCurrentItem() + startYear;// 年
			int n_month = wvMonth.getCurrentItem() + 1;// 月
			initDay(n_year,n_month);
			// The day is read only after initDay has rebuilt the day adapter for the new year and
			// month.
			int day = wvDay.getCurrentItem() + 1;
			String date = n_year + "-" + n_month + "-" + day;
			medicineRemind.medicineDate = date;
			sivDate.setInfo(medicineRemind.medicineDate);
		}
	};
	
	private View initChooseDoseDialogView() {
		View view = View.inflate(activity, R.layout.dialog_choose_medicine_dose, null);
		MyPickerView wv1 = (MyPickerView) view.findViewById(R.id.wv1);
		MyPickerView wv2 = (MyPickerView) view.findViewById(R.id.wv2);
		MyPickerView wv3 = (MyPickerView) view.findViewById(R.id.wv3);
		
		List<String> item1 = new ArrayList<String>();
		// Fills 500 whole-number entries, with indexes 0..249 holding 250..499 and indexes
		// 250..499 holding 0..249. For example, index 0 is "250" and index 250 is "0".
		for(int i = 0; i < 500; i++){
			if(i < 250){
				item1.add((i+250)+"");
			}else{
				item1.add((i-250)+"");
			}
		}
		wv1.setData(item1);
		
		List<String> item2 = new ArrayList<String>();
		for(int i = 0; i < 10; i++){
			// Tenths from ".0" to ".9". Each entry carries its own dot, so the parts concatenate
			// directly into a decimal.
			item2.add("." + i);
		}
		wv2.setData(item2);
		wv2.setSelected(0);
		
		

		List<String> item3 = new ArrayList<String>();
		String[] items3 = {"剂", "杯", "片", "ml", "g"};
		for(int i = 0; i < items3.length; i++){
			item3.add(items3[i]);
		}
		wv3.setData(item3);
		
		// Each picker replaces only its own part and then rebuilds the whole dose string, so the
		// other two parts keep their last values.
		wv1.setOnSelectListener(new MyPickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				preInfo = text;
				setMedicineDoes();
			}
		});
		
		wv2.setOnSelectListener(new MyPickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				midInfo = text;
				setMedicineDoes();
			}
		});
		
		wv3.setOnSelectListener(new MyPickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				postInfo = text;
				setMedicineDoes();
			}
		});
		
		return view;
	}

	protected void setMedicineDoes() {
		// Concatenates the whole number, the tenths and the unit. For example, "12", ".5" and "ml"
		// give "12.5ml", which checkDose then sees as non-empty.
		medicineRemind.dosis = preInfo + midInfo + postInfo;
		sivDose.setInfo(medicineRemind.dosis);
	}
}
