/*
 * Edits one "other" reminder, meaning its name, repeat mode, optional date and a row of times of
 * day, all held in an OtherRemind. That object arrives under the "info" argument or starts empty.
 * Each onResume rebuilds the screen from the object through freshUI. The title-bar confirm action
 * first joins the time chips into a comma-separated string, then checks name, times and date, and
 * passes the object to GolderYearService. Time chips are TextViews kept in llTimeContent ahead of
 * the add button, and wheel dialogs add, edit or remove them. Service results come back through
 * the handler, and onPause writes the chips back into the object before dropping pending requests.
 */
package com.rentavia.vwo.fragment.healthyset;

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
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.lang.BaseFragmentActivity;
import com.rentavia.vwo.activity.lang.BaseFragmentActivity.SureTitleClickListener;
import com.rentavia.vwo.fragment.BaseFragment;
import com.rentavia.vwo.modle.OtherRemind;
import com.rentavia.vwo.service.GolderYearService;
import com.rentavia.vwo.service.GolderYearServiceRemind;
import com.rentavia.vwo.util.RentaviaUtils;
import com.rentavia.vwo.util.MyDate;
import com.rentavia.vwo.util.SharedPreferencesUtils;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.SetItemView;
import com.rentavia.vwo.view.dialog.HintDialog;
import com.rentavia.vwo.view.dialog.TitleSureAndCancelDialog;
import com.rentavia.vwo.view.wheelview.OnWheelScrollListener;
import com.rentavia.vwo.view.wheelview.WheelView;
import com.rentavia.vwo.view.wheelview.adapter.NumericWheelAdapter;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Serves as the click listener for the rows and buttons registered in onCreateView, and onClick
 * dispatches on the view id.
 */
public class OtherRemindGuideFragment extends BaseFragment implements OnClickListener {

	private SetItemView sivDose;
	private EditText etName;
	private SetItemView sivRepeat;
	private SetItemView sivDate;
	private LinearLayout llTimeContent;
	private View vAddTime;

	private ChangeRepeatFragment changeRepeatFragment;
	private Dialog dialog;
	private View deleteRemind;
	/**
	 * Scratch value for the time being added, reset to "00:00" after each chip is created.
	 */
	private String chooseTime = "00:00";
	private View fgxDate;


	/**
	 * Reassigned each time a time dialog is built, so the confirm listeners read the wheels of the
	 * most recently built dialog.
	 */
	private WheelView hour;
	private WheelView mins;
	private Activity activity;
	private GolderYearService golderYearService;
	/**
	 * Shared state for the whole screen: the text watcher, the date dialog, onPause and the
	 * confirm action all write into it, and it is handed to ChangeRepeatFragment.
	 */
	private OtherRemind otherRemind;
	/**
	 * GolderYearService and GolderYearServiceRemind post their results here, so these cases run on
	 * the thread that created the fragment.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GolderYearServiceRemind.DEL_GOLDER_YEAR_OTHER:
			case 31511:
			case 31521:
				// Three result codes fall through to this branch, which leaves a DELETE_SUCC flag
				// in shared preferences before the activity closes.
				SharedPreferencesUtils.put(activity, "DELETE_SUCC", true);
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
		}

	};


	

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		
		// getArguments() must be non-null, so the fragment must be created with a Bundle; if the
		// "info" key is missing, a new empty remind is used.
		Serializable info = getArguments().getSerializable("info");
		if(info==null){
			otherRemind = new OtherRemind();
		}else{
			otherRemind = (OtherRemind) info;
		}
		// The service is bound to this fragment's handler, so its responses reach handleMessage.
		golderYearService = new GolderYearService(activity, handler);
		
		super.onAttach(activity);
	}

	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reuses the take-medicine layout, hiding the dose row and the first divider and replacing
		// the heading text so it fits a generic reminder.
		View view = View.inflate(activity, R.layout.fragment_golder_year_take_medicine_guide, null);
		sivDose = (SetItemView) view.findViewById(R.id.siv_dose);
		sivDose.setVisibility(View.GONE);
		sivRepeat = (SetItemView) view.findViewById(R.id.siv_repeat);
		sivDate = (SetItemView) view.findViewById(R.id.siv_date);
		llTimeContent = (LinearLayout) view.findViewById(R.id.ll_time_content);
		vAddTime = view.findViewById(R.id.iv_add_time);
		View fgx = view.findViewById(R.id.fgx);
		fgx.setVisibility(View.INVISIBLE);
		fgxDate = view.findViewById(R.id.fgx2);
		TextView tvChiyao = (TextView) view.findViewById(R.id.tv_chiyao);
		tvChiyao.setText(activity.getString(R.string.remind_time));
		deleteRemind = view.findViewById(R.id.tv_delete_remind);
		deleteRemind.setOnClickListener(this);
		vAddTime.setOnClickListener(this);
		sivDose.setOnClickListener(this);
		sivRepeat.setOnClickListener(this);
		sivDate.setOnClickListener(this);
		etName = (EditText) view.findViewById(R.id.et_name);
		etName.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Keeps content trimmed and in sync with the field. The setText call in freshUI
				// also fires this watcher.
				otherRemind.content = s.toString().trim();
			}
		});
		etName.setHint(R.string.input_remind_name);
		return view;
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		freshUI();
	}

	@Override
	public void onPause() {
		super.onPause();
		// freshOtherTime empties otherTime once the chips are built, so reading the chips back
		// here is what keeps the times when the view is destroyed. This happens, for example,
		// while ChangeRepeatFragment replaces this fragment.
		otherRemind.otherTime = getOtherTime();
		// Cancelling requests and clearing queued messages stops a late result from finishing the
		// activity or showing a dialog after the fragment is paused.
		golderYearService.clearRequest();
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * The delete button shows only for a remind that already has an otherId, so a new remind
	 * cannot be deleted before it is saved.
	 */
	private void freshUI() {
		
		if(TextUtils.isEmpty(otherRemind.otherId)){
			deleteRemind.setVisibility(View.INVISIBLE);
		}else{
			deleteRemind.setVisibility(View.VISIBLE);
		}

		if (activity instanceof BaseFragmentActivity) {
			((BaseFragmentActivity) activity).setTitle(activity.getResources().getString(R.string.other_remind));
			((BaseFragmentActivity) activity).setTitleBarCancleType(1);
			((BaseFragmentActivity) activity).setTitleBarSure(
					activity.getString(R.string.complete), new SureTitleClickListener() {
						
						@Override
						public boolean onClick() {
							// Times are collected before validation because checkTime and
							// checkDate read otherTime. The && short-circuits, so only the first
							// failing check shows a message.
							otherRemind.otherTime = getOtherTime();
							if(checkData() && checkDate()){
								golderYearService.addOtherRemind(otherRemind);
							}
							return false;
						}
					});
		}
		
		// For repeatStatus "1", the date row is shown and defaults to today. Any other value hides
		// the row and clears otherDate to "", which checkDate treats as no date.
		if("1".equals(otherRemind.repeatStatus)){
			sivDate.setVisibility(View.VISIBLE);
			fgxDate.setVisibility(View.VISIBLE);
			if(TextUtils.isEmpty(otherRemind.otherDate)){
				otherRemind.otherDate = MyDate.getDateEN2();
			}
			sivDate.setInfo(otherRemind.otherDate);
			sivRepeat.setInfo(activity.getString(R.string.one_day));
		}else{
			sivDate.setVisibility(View.GONE);
			fgxDate.setVisibility(View.GONE);
			otherRemind.otherDate = "";
			sivRepeat.setInfo(activity.getString(R.string.every_day));
		}
		
		etName.setText(otherRemind.content);
		freshOtherTime();
	}
	
	
	
	/**
	 * Joins the text of every TextView child in order, so chips "08:00" and "12:30" give
	 * "08:00,12:30". Children that are not TextViews are skipped, and an empty row gives "".
	 */
	protected String getOtherTime(){
		String temp = "";
		for(int i = 0; i < llTimeContent.getChildCount(); i++){
			View view = llTimeContent.getChildAt(i);
			if(view instanceof TextView){
				String curTime = ((TextView)view).getText().toString(); 
				if(TextUtils.isEmpty(temp)){
					temp = curTime;
				}else{
					temp = temp + "," + curTime;
				}
			}
		}
		return temp;
	}
	
	/**
	 * Fails with a hint if the chosen date is already over, or if the date is today and any time
	 * is earlier than now. A ParseException is printed and the method returns true.
	 */
	protected boolean checkDate(){
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long currentTimeMillis = System.currentTimeMillis();
		try {
			if(!TextUtils.isEmpty(otherRemind.otherDate)){ //用户选择日期
				// Comparing against 23:59:59 of the chosen day lets today's date pass until the
				// day ends.
				Date parse = simpleDateFormat.parse(otherRemind.otherDate + " 23:59:59");
				long timeStemp = parse.getTime();
				if(currentTimeMillis > timeStemp){
					HintDialog hintDialog = new HintDialog(activity);
					hintDialog.setHintText(activity.getString(R.string.invalid_date) + otherRemind.otherDate);
					hintDialog.show();
					return false;
				}
			}
			
			String dateEN2 = MyDate.getDateEN2();
			// otherDate must be non-null here. Reminds that repeat every day carry "", so their
			// times are never checked against the clock.
			if(otherRemind.otherDate.equals(dateEN2) && !TextUtils.isEmpty(otherRemind.otherTime)){  //只有选择当天时间才判断是否有改时间
				SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String[] split = otherRemind.otherTime.split(",");
				for(String timeItem : split){
					// Seconds are fixed at ":00". At 10:15:30, the time "10:15" becomes 10:15:00,
					// which is earlier than now, so it fails.
					Date parse = simpleDateFormat1.parse(dateEN2 + " " + timeItem + ":00");
					long time = parse.getTime();
					if(time < currentTimeMillis){
						HintDialog hintDialog = new HintDialog(activity);
						hintDialog.setHintText(activity.getString(R.string.invalid_time) + timeItem);
						hintDialog.show();;
						return false;
					}
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Checks the name before the time, and the short-circuit means at most one toast is shown.
	 */
	protected boolean checkData() {
		return checkContent() && checkTime();
	}

	private boolean checkTime() {
		boolean flag;
		if (TextUtils.isEmpty(otherRemind.otherTime)) {
			flag = false;
		} else {
			flag = true;
		}
		if (!flag) {
			ToastUtil.showToast(activity, R.string.input_remind_time,
					5000);
		}
		return flag;
	}

	/**
	 * An empty name toasts input_remind_name. A non-empty name that fails the nickname-size check
	 * toasts to_long_remind_name.
	 */
	private boolean checkContent() {
		boolean flag;
		if (TextUtils.isEmpty(otherRemind.content)) {
			flag = false;
		} else {
			flag = true;
		}
		if (!flag) {
			ToastUtil.showToast(activity, R.string.input_remind_name,
					5000);
		} else {
			if (!RentaviaUtils.checkNickNameSize(otherRemind.content)) {
				ToastUtil.showToast(activity, R.string.to_long_remind_name,
						5000);
				flag = false;
			}
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.siv_repeat) {
			// Any exception from building or committing the transaction is printed, and the user
			// stays on this screen.
			try {
				enterRepeatFragment();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if(id == R.id.siv_date){
			showDialog(initDataChooseDialogView());
		}

		if (id == R.id.iv_add_time) {
			showDialog(initTimeChooseDialogView(null));
		}
		
		if(id == R.id.tv_delete_remind){
			showDeleteDialog();
		}
	}

	/**
	 * Puts the same otherRemind under "info" and replaces fl_content with the single
	 * ChangeRepeatFragment instance. The back stack entry lets Back return here, and the return
	 * runs onResume and freshUI again.
	 */
	private void enterRepeatFragment() {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.setCustomAnimations(R.animator.slide_in_left, R.animator.slide_out_right,
				R.animator.lide_pop_in_left, R.animator.slide_pop_out_right);
		Bundle bundle = new Bundle();
		bundle.putSerializable("info", otherRemind);
		if (changeRepeatFragment == null) {
			changeRepeatFragment = new ChangeRepeatFragment();
		}
		changeRepeatFragment.setArguments(bundle);
		ft.replace(R.id.fl_content, changeRepeatFragment,
				"change_repeat");
		ft.addToBackStack("");
		ft.commit();
	}
	

	/**
	 * Each call creates a new Dialog and overwrites the dialog field, which is what every dismiss
	 * call in the dialog listeners closes.
	 */
	public void showDialog(View view) {
		dialog = new Dialog(activity, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		// 设置显示动画
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// The y offset is set to the display height, pushing the full-width window toward the
		// bottom of the screen.
		wl.y = activity.getWindowManager().getDefaultDisplay().getHeight();
		// 设置显示位置
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;    //对话框的宽充满屏幕
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
	}
	
	
	/**
	 * With preView null, builds an add dialog that starts at 08:00 and hides delete. Otherwise it
	 * seeds the wheels from the chip's "HH:mm" text, and its confirm and delete buttons act on
	 * that chip.
	 */
	private View initTimeChooseDialogView(final View preView) {
		View view = View.inflate(activity, R.layout.dialog_choose_time, null);
		hour = (WheelView) view.findViewById(R.id.hour);
		mins = (WheelView) view.findViewById(R.id.mins);
		
		NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(activity, 0, 23,"%02d");
		numericWheelAdapter1.setLabel("");
		hour.setViewAdapter(numericWheelAdapter1);
		hour.setCyclic(true);
		hour.setVisibleItems(7); // Number of items
		
		NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(activity, 00, 59,"%02d");
		numericWheelAdapter2.setLabel("");
		mins.setViewAdapter(numericWheelAdapter2);
		mins.setCyclic(true);
		mins.setVisibleItems(7); // Number of items
		
		View vDelete = view.findViewById(R.id.tv_delete);
		View vadd = view.findViewById(R.id.tv_sure);
		if(preView == null){
			vadd.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Both adapters start at 0, so the item index is the value itself. Indices 7
					// and 5 give "07:05".
					String chooseHour = String.format("%02d", hour.getCurrentItem());
					String chooseMin = String.format("%02d", mins.getCurrentItem());
					chooseTime = chooseHour + ":" + chooseMin;
					TextView view = new TextView(activity);
					view.setBackgroundResource(R.drawable.golder_year_remind_text_conner);
					view.setText(chooseTime);
					view.setTextColor(activity.getResources().getColor(R.color.orange_25));
					view.setGravity(Gravity.CENTER);
					view.setPadding((int)activity.getResources().getDimension(R.dimen.width_05),
							(int)activity.getResources().getDimension(R.dimen.width_02), (int)activity.getResources().getDimension(R.dimen.width_05),
							(int)activity.getResources().getDimension(R.dimen.width_02));
					view.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							v.setTag(chooseTime);
							showDialog(initTimeChooseDialogView(v));
						}
					});
					
					LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					params.rightMargin = (int) activity.getResources().getDimension(R.dimen.width_10);
					view.setLayoutParams(params);
					// Inserting at childCount - 1 keeps the add button as the last child.
					llTimeContent.addView(view, llTimeContent.getChildCount() - 1);
					// More than four children hides the add button. With the button as the last
					// child, that is four chips.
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
			chooseTime = ((TextView) preView).getText().toString();
			String[] split = chooseTime.split(":");
			// Integer.parseInt expects the chip text to be two numbers separated by a colon.
			hour.setCurrentItem(Integer.parseInt(split[0]));
			mins.setCurrentItem(Integer.parseInt(split[1]));
			
			vadd.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String chooseHour = String.format("%02d", hour.getCurrentItem());
					String chooseMin = String.format("%02d", mins.getCurrentItem());
					((TextView)preView).setText(chooseHour + ":" + chooseMin);
					dialog.dismiss();
				}
			});
			
			vDelete.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					((LinearLayout)preView.getParent()).removeView(preView);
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
	/**
	 * Builds year, month and day wheels preselected to today. Confirm writes the selection into
	 * otherDate as yyyy-MM-dd. Month 3 and day 9 are padded to "03" and "09", and the year is its
	 * index plus 2016.
	 */
	private View initDataChooseDialogView(){
		View view = View.inflate(activity, R.layout.dialog_choose_date, null);
		wvYear = (WheelView) view.findViewById(R.id.year);
		wvMonth = (WheelView) view.findViewById(R.id.month);
		wvDay = (WheelView) view.findViewById(R.id.day);
		
		View tvSure = view.findViewById(R.id.tv_sure);
		tvSure.setVisibility(View.VISIBLE);
		tvSure.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dismisses first, then reads the wheels and updates both otherRemind and the date
				// row.
				if(dialog != null){
					dialog.dismiss();
					
					// 设置年
					int n_year = wvYear.getCurrentItem() + 2016;

					// 设置月
					int n_month = wvMonth.getCurrentItem() + 1;

					// 设置日
					int n_day = wvDay.getCurrentItem() + 1;

					String m,d;
					if (n_month < 10) {
						m = "0" + n_month;
					} else {
						m = "" + n_month;
					}

					if (n_day < 10) {
						d = "0" + n_day;
					} else {
						d = "" + n_day;
					}
					String str = n_year + "-" + m + "-" + d;
					
					otherRemind.otherDate = str;
					sivDate.setInfo(otherRemind.otherDate);
				}
			}
		});
		
		
		String dateEN2 = MyDate.getDateEN2();
		// Today's date is split on "-" into year, month and day, the same shape that checkDate
		// parses with yyyy-MM-dd.
		String[] split = dateEN2.split("-");
		int curYear = Integer.parseInt(split[0]);
		int curMonth = Integer.parseInt(split[1]);
		int curDate = Integer.parseInt(split[2]);

		// the year wheel starts at 2016, matching the item offsets used for reading and selecting years
		NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(activity, 2016, 2100);
		numericWheelAdapter1.setLabel(activity.getString(R.string.personal_set_year));
		wvYear.setViewAdapter(numericWheelAdapter1);
		wvYear.setCyclic(true);
		wvYear.addScrollingListener(scrollListener);

		NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(activity, 1, 12,"%02d");
		numericWheelAdapter2.setLabel(activity.getString(R.string.personal_set_month));
		wvMonth.setViewAdapter(numericWheelAdapter2);
		wvMonth.setCyclic(true);
		wvMonth.addScrollingListener(scrollListener);

		// The day wheel is sized for the current month here. The shared scroll listener resizes it
		// later.
		initDay(curYear,curMonth);
		wvDay.setCyclic(true);
		wvDay.addScrollingListener(scrollListener);
		
		wvYear.setVisibleItems(7); //一行的数量
		wvMonth.setVisibleItems(7);
		wvDay.setVisibleItems(7);
		
		// The wheel indices are the values minus each adapter's start value, so today becomes the
		// initial selection.
		wvYear.setCurrentItem(curYear - 2016);
		wvMonth.setCurrentItem(curMonth - 1);
		wvDay.setCurrentItem(curDate - 1);
		return view;
	}
	
	/**
	 * Replaces the day adapter with 1 to getDay(year, month) entries.
	 */
	private void initDay(int arg1, int arg2) {
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(
				activity, 1, getDay(arg1, arg2), "%02d");
		numericWheelAdapter.setLabel(activity.getString(R.string.personal_set_day));
		wvDay.setViewAdapter(numericWheelAdapter);
	}
	
	/**
	 * A year counts as a leap year only when it is divisible by 4, so February gives 29 for such
	 * years and 28 otherwise. Months 1, 3, 5, 7, 8, 10 and 12 give 31, and all other months give
	 * 30.
	 */
	private int getDay(int year, int month) {
		int day = 30;
		boolean flag = false;
		switch (year % 4) { // 闰年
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
			day = flag ? 29 : 28;
			break;
		default:
			day = 30;
			break;
		}
		return day;
	}
	
	
	/**
	 * One listener serves all three date wheels. When any of them stops, the day wheel is rebuilt
	 * for the selected year and month, so moving to February in a year not divisible by 4 leaves
	 * 28 days.
	 */
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {

		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			int n_year = wvYear.getCurrentItem() + 2016;
			int n_month = wvMonth.getCurrentItem() + 1;

			initDay(n_year, n_month);
		}
	};
	
	/**
	 * Runs only when otherTime is non-empty, and then every child except the last is removed
	 * before one chip is built per comma item. Exactly five children hides the add button.
	 * Clearing otherTime leaves the chips as the only record until getOtherTime reads them back.
	 */
	private void freshOtherTime() {
		if(!TextUtils.isEmpty(otherRemind.otherTime)){
			while(llTimeContent.getChildCount() > 1){
				llTimeContent.removeViewAt(0);
			}
			String[] split = otherRemind.otherTime.split(",");
			for(String item : split){
				createTextViewByText(item);
			}
			
			if(llTimeContent.getChildCount() == 5){
				llTimeContent.getChildAt(4).setVisibility(View.INVISIBLE);
			}
			otherRemind.otherTime = "";
		}
	}
	
	/**
	 * Gives the chip the same look and click-to-edit behaviour as chips added from the time
	 * dialog, and inserts it ahead of the last child.
	 */
	private void createTextViewByText(String text){
		TextView view = new TextView(activity);
		view.setBackgroundResource(R.drawable.golder_year_remind_text_conner);
		view.setText(text);
		view.setTextColor(activity.getResources().getColor(R.color.orange_25));
		view.setGravity(Gravity.CENTER);
		view.setPadding((int)activity.getResources().getDimension(R.dimen.width_05),
				(int)activity.getResources().getDimension(R.dimen.width_02), (int)activity.getResources().getDimension(R.dimen.width_05),
				(int)activity.getResources().getDimension(R.dimen.width_02));
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The tag receives chooseTime, but initTimeChooseDialogView seeds its wheels from
				// the chip's text.
				v.setTag(chooseTime);
				showDialog(initTimeChooseDialogView(v));
			}
		});
		LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.rightMargin = (int) activity.getResources().getDimension(R.dimen.width_10);
		view.setLayoutParams(params);
		llTimeContent.addView(view, llTimeContent.getChildCount() - 1);
	}
	
	
	private TitleSureAndCancelDialog deleteDialog;

	/**
	 * One dialog is reused and dismissed before it is shown again. Confirm sends otherId to a new
	 * GolderYearServiceRemind, whose result arrives on this fragment's handler.
	 */
	private void showDeleteDialog() {
		if(deleteDialog == null){
			deleteDialog = new TitleSureAndCancelDialog(activity);
		}else{
			deleteDialog.dismiss();
		}
		deleteDialog.setContextText(activity.getString(R.string.delete_con));
		deleteDialog.setSureListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GolderYearServiceRemind golderYearService = new GolderYearServiceRemind(activity, handler);
				golderYearService.deleOther(otherRemind.otherId);
				deleteDialog.dismiss();
			}
		});
		deleteDialog.show();
	}
	
	
}
