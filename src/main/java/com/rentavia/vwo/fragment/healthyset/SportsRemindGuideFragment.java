/*
 * Edits one sports reminder, held in the SportsRemind passed as the "info" argument or in a new
 * empty one. onAttach takes the object and onCreateView wires the form. Each onResume redraws the
 * form through freshUI, which turns the comma-separated motionTime into clickable time labels and
 * then empties that field. From then on the labels hold the times: getSportTime joins them back on
 * save and in onPause, so they survive a trip to ChangeRepeatFragment. Save and delete requests go
 * through service classes whose replies arrive on the shared handler.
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.lang.BaseFragmentActivity;
import com.rentavia.vwo.fragment.BaseFragment;
import com.rentavia.vwo.modle.SportsRemind;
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
 * Acts as its own click listener for the repeat, date, add-time and delete views.
 */
public class SportsRemindGuideFragment extends BaseFragment implements
		View.OnClickListener{
	/**
	 * The reminder being edited. The name, date and times are written straight into it, and it is
	 * the object sent to the service on save.
	 */
	private SportsRemind sportRemind;

	private View vAddTime;// 添加时间

	private SetItemView sivDate;// 日期
	private SetItemView sivDose;// 剂量

	private EditText etName;
	private SetItemView sivRepeat;// 重复
	private LinearLayout llTimeContent; // 时间内容
	
	private View fgxDate;
	/**
	 * Holds only the most recently shown picker dialog, and the picker buttons dismiss whatever
	 * this field refers to.
	 */
	private Dialog dialog;
	
	/**
	 * These are rebound every time initTimeChooseDialogView inflates a new time picker.
	 */
	private WheelView hour,mins;
	private WheelView wvYear;
	private WheelView wvMonth;
	private WheelView wvDay;
	
	/**
	 * Scratch value for the time picker: it is set when a label is opened for editing and reset to
	 * 00:00 after a new time is added.
	 */
	private String chooseTime="00:00";
	
	// 修改重复
	private ChangeRepeatFragment changeRepeatFragment;
	
	private View deleteRemind;
	private TitleSureAndCancelDialog deleteDialog;
	
	/**
	 * Receives service replies. Queued messages are dropped in onPause and onDestroy.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// These three codes store DELETE_SUCC as true in shared preferences and close the host
			// activity.
			case 31511: // 成功
			case GolderYearServiceRemind.DEL_GOLDER_YEAR_SPORT:
			case 31521:
				SharedPreferencesUtils.put(activity, "DELETE_SUCC",true);
				activity.finish();
				break;
			// The form stays open so the name can be changed.
			case 31523: // 名称重复
				HintDialog hintDialog = new HintDialog(activity);
				hintDialog.setHintText(activity.getString(R.string.remind_name_repeat));
				hintDialog.show();
				break;
			default:
				break;
			}
		}
	};
	
	private GolderYearService golderYearService;
	private Activity activity;
	
	@Override
	public void onAttach(Activity activity) {
		// The activity is kept before super.onAttach, and getArguments() must return a Bundle at
		// this point.
		this.activity = activity;
		Bundle bb = getArguments();
		Serializable s = bb.getSerializable("info");
		if(s == null){
			sportRemind= new SportsRemind();
		}else{
			sportRemind = (SportsRemind) s;
		}
		
		// The service gets the shared handler, so its replies reach handleMessage.
		golderYearService = new GolderYearService(activity,handler);
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// In this layout the dose row and one divider are hidden, and the time heading is
		// relabeled for sports.
		View view = View.inflate(activity,R.layout.fragment_golder_year_take_medicine_guide, null);
		sivDose = (SetItemView) view.findViewById(R.id.siv_dose);
		sivDose.setVisibility(View.GONE);
		sivRepeat = (SetItemView) view.findViewById(R.id.siv_repeat);
		sivDate = (SetItemView) view.findViewById(R.id.siv_date);
		llTimeContent = (LinearLayout) view.findViewById(R.id.ll_time_content);
		vAddTime = view.findViewById(R.id.iv_add_time);
		fgxDate = view.findViewById(R.id.fgx2);
		View view2 = view.findViewById(R.id.fgx);
		view2.setVisibility(View.INVISIBLE);
		TextView tvChiyao  = (TextView) view.findViewById(R.id.tv_chiyao);
		tvChiyao .setText(activity.getString(R.string.sports_time));
		deleteRemind = view.findViewById(R.id.tv_delete_remind);
		deleteRemind.setOnClickListener( this );
		
		vAddTime.setOnClickListener(this);
		sivDose.setOnClickListener(this);
		sivRepeat.setOnClickListener(this);
		sivDate.setOnClickListener(this);
		
		etName = (EditText) view.findViewById(R.id.et_name);
		etName.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				sportRemind.content = s.toString().trim();
			}
		});
		etName.setHint(R.string.input_remind_name_sport);
		
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Redraws from sportRemind each time the fragment returns, including after coming back
		// from the repeat screen.
		freshUI();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		// Stores the labels back into motionTime, because freshUI emptied that field. The next
		// onResume rebuilds the labels from this string.
		sportRemind.motionTime = getSportTime();

		// Drops pending requests and queued replies, so no reply can finish the activity while the
		// fragment is not in front.
		golderYearService.clearRequest();
		handler.removeCallbacksAndMessages(null);
	}
	
	private void freshUI(){
		// The delete action is shown only for a reminder that already has a motionId.
		if (TextUtils.isEmpty(sportRemind.motionId)){
			deleteRemind.setVisibility(View.INVISIBLE);
		}else{
			deleteRemind.setVisibility(View.VISIBLE);
		}
		
		if (activity instanceof BaseFragmentActivity){
			((BaseFragmentActivity)activity).setTitle(activity.getResources().getString(R.string.sports_remind));
			((BaseFragmentActivity)activity).setTitleBarCancleType(1);
			((BaseFragmentActivity)activity).setTitleBarSure(activity.getString(R.string.complete),
					new BaseFragmentActivity.SureTitleClickListener() {
				@Override
				public boolean onClick() {
					// Times are gathered from the labels first. Then the name, the time list and
					// the date are checked in that order, and the request is sent only if all
					// pass. The outcome arrives on the handler.
					sportRemind.motionTime = getSportTime();
					if ( checkData() && checkDate() ){
						golderYearService.addSportRemind(sportRemind);
					}
					return false;
				}
			});
		}
		
		if ("1".equals(sportRemind.repeatStatus)){// 单次提醒
			sivDate.setVisibility(View.VISIBLE);
			fgxDate.setVisibility(View.VISIBLE);
			// A single reminder with no date gets today's date from MyDate.getDateEN2.
			if(TextUtils.isEmpty(sportRemind.motionDate)){
				sportRemind.motionDate = MyDate.getDateEN2();
			}
			sivDate.setInfo(sportRemind.motionDate);
			sivRepeat.setInfo(activity.getString(R.string.one_day));
		}else{
			sivDate.setVisibility(View.GONE);
			fgxDate.setVisibility(View.GONE);
			sportRemind.motionDate = "";  // 每天重复时清空日期
			sivRepeat.setInfo(activity.getString(R.string.every_day));
		}
		// Setting the text fires the TextWatcher, which writes the same trimmed value back.
		etName.setText(sportRemind.content);
		
		freshSportTime();
	}
	
	private void freshSportTime(){
		// Runs only when motionTime holds times, which happens on the first resume and after
		// onPause stored them. Otherwise the existing labels are left as they are.
		if ( !TextUtils.isEmpty(sportRemind.motionTime) ){
			// 先全部移除 在重新添加 
			while( llTimeContent.getChildCount()>1 ){
				llTimeContent.removeViewAt(0);
			}
			
			String s[] = sportRemind.motionTime.split(",");
			
			for (String string : s) {
				createTextViewByText(string);
			}
			// Four labels plus the trailing child make five children, and the fifth is hidden so
			// no more times can be added. This matches the limit in the add dialog.
			if ( llTimeContent.getChildCount() ==5 ){
				llTimeContent.getChildAt(4).setVisibility(View.INVISIBLE);
			}
			// Emptied so that a later onResume without an onPause in between does not add the
			// labels twice.
			sportRemind.motionTime="";
		}
	}
	
	/**
	 * Joins the text of each TextView child of the time row with commas, in row order. For
	 * example, labels 07:30 and 21:00 give "07:30,21:00". Other child types are skipped, and an
	 * empty row yields an empty string.
	 */
	protected String getSportTime(){
		TextView tvTime;
		String temp = "";
		for (int i = 0; i < llTimeContent.getChildCount(); i++) {
			View view = llTimeContent.getChildAt(i);
			if (view instanceof TextView) {
				tvTime = (TextView) view;
				String curTime = tvTime.getText().toString();
				if (TextUtils.isEmpty(temp)){
					temp = curTime;
				}else{
					temp+=","+curTime;
				}
			}
		}
		return temp;
	}
	
	/**
	 * 判断日期和当天时间
	 */
	protected boolean checkDate() {
		// Makes two checks: a chosen date whose last second has passed is rejected, and when the
		// date is today each time is compared with the current moment.
		SimpleDateFormat dateFm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long currentTimeMillis = System.currentTimeMillis();
		try {
			if (!TextUtils.isEmpty(sportRemind.motionDate) ){
				// Appending 23:59:59 lets today itself pass this check, so only earlier dates
				// fail.
				Date currentDate = dateFm.parse(sportRemind.motionDate+" 23:59:59");
				long currentDateMillis = currentDate.getTime();
				if(currentTimeMillis > currentDateMillis){
					HintDialog hintDialog = new HintDialog(activity);
					hintDialog.setHintText(activity.getString(R.string.invalid_date)+sportRemind.motionDate );
					hintDialog.show();
					return false;
				}
			}
			
			// For repeating reminders freshUI sets motionDate to empty, so it never equals today
			// and the time check is skipped.
			String dateEN2 = MyDate.getDateEN2();
			if (sportRemind.motionDate.equals(dateEN2) && !TextUtils.isEmpty(sportRemind.motionTime) ){
				SimpleDateFormat timeFm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String[] times = sportRemind.motionTime.split(",");
				for (String string : times) {
					
					// Each HH:mm entry becomes today at HH:mm:00. For example, with the clock at
					// 12:00, "07:30,21:00" fails on 07:30, and that time is named in the hint.
					long timeMillis = timeFm.parse(dateEN2+" "+string+":00").getTime();
					if(timeMillis < currentTimeMillis){
						HintDialog hintDialog = new HintDialog(activity);
						hintDialog.setHintText(activity.getString(R.string.invalid_time)+ string);
						hintDialog.show();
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
	 * The name is checked before the times, so at most one toast appears per attempt.
	 */
	protected boolean checkData() {
		if (!checkContent()) {
			return false;
		}
		
		if (!checkTime()){
			return false;
		}
		
		return true;
	}
	
	/**
	 * Only requires at least one time; the caller fills motionTime from the labels just before.
	 */
	private boolean checkTime() {
		boolean flag = true;
		String motionTime = sportRemind.motionTime;
		if (TextUtils.isEmpty(motionTime)) {
			flag = false;
		}
		
		if (!flag) {
			ToastUtil.showToast(activity,R.string.input_remind_time_sport,5000);
		}
		return flag;
	}

	/**
	 * An empty or null name shows the name prompt and fails.
	 */
	private boolean checkContent() {
		boolean flag = true;
		String name = sportRemind.content;
		if (TextUtils.isEmpty(name)) {
			flag = false;
		}
		
		if (!flag) {
			ToastUtil.showToast(activity,R.string.input_remind_name_sport,5000);
		}else{
			// A name that is present must also pass RentaviaUtils.checkNickNameSize, or it is
			// rejected with a separate message.
			if (!RentaviaUtils.checkNickNameSize(sportRemind.content) ){
				ToastUtil.showToast(activity,R.string.to_long_remind_name_sport,5000);
				flag = false;
			}
		}
		
		return flag;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.siv_repeat: // 重复
			// Any exception from opening the repeat screen is logged, and the click is ignored.
			try {
				enterRepeatFragment();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
			
		case R.id.siv_date: // 日期
			showDialog(initDataChooseDialogView());
			break;
		case R.id.iv_add_time: // 添加时间
			showDialog(initTimeChooseDialogView(null));
			break;
			
		case R.id.tv_delete_remind: // 删除运动提醒
			showDeleteDialog();
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * The reminder goes to the repeat screen under the same "info" key that onAttach reads. The
	 * fragment is created once and reused with fresh arguments.
	 */
	private void enterRepeatFragment(){
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.animator.slide_in_left,R.animator.slide_out_right,
				R.animator.lide_pop_in_left,R.animator.slide_pop_out_right);
		Bundle bb = new Bundle();
		
		bb.putSerializable("info", sportRemind);
		if(changeRepeatFragment == null){
			changeRepeatFragment = new ChangeRepeatFragment();
		}
		changeRepeatFragment.setArguments(bb);
        // Replaces this fragment in fl_content. The back stack entry lets Back return here, which
        // runs onResume and freshUI.
        transaction.replace(R.id.fl_content, changeRepeatFragment,"change_repeat" );
        
		transaction.addToBackStack("");
        transaction.commit();
	}
	
	/**
	 * Each call builds a new dialog and overwrites the dialog field.
	 */
	public void showDialog(View view) {
		dialog = new Dialog(activity,R.style.goldenYear);
		dialog.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		// 设置显示动画
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// Offsets the window by the full display height.
		wl.y = activity.getWindowManager().getDefaultDisplay().getHeight();
		// 以下这两句是为了保证按钮可以水平满屏
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// 设置显示位置
		dialog.onWindowAttributesChanged(wl);
		dialog.show();
		// 设置点击外围解散
		dialog.setCanceledOnTouchOutside(true);
	}
	
	/**
	 * Builds the time picker in one of two modes. With preView null it adds a new label; otherwise
	 * it edits or deletes preView, an existing label.
	 */
	private View initTimeChooseDialogView(final View preView) {
		View view = View.inflate(activity, R.layout.dialog_choose_time, null);
		hour = (WheelView) view.findViewById(R.id.hour);
		mins = (WheelView) view.findViewById(R.id.mins);
		// The wheels wrap around and list 00 to 23 and 00 to 59, so each wheel's current index is
		// the hour or minute itself.
		NumericWheelAdapter hourAdapter = new NumericWheelAdapter(activity, 0, 23, "%02d");
		hourAdapter.setLabel("");
		hour.setViewAdapter(hourAdapter);
		hour.setCyclic(true);
		hour.setVisibleItems(7);
		
		NumericWheelAdapter minsAdapter = new NumericWheelAdapter(activity, 0,59, "%02d");
		minsAdapter.setLabel("");
		mins.setViewAdapter(minsAdapter);
		mins.setCyclic(true);
		mins.setVisibleItems(7);
		
		View vDelete = view.findViewById(R.id.tv_delete);
		View vadd = view.findViewById(R.id.tv_sure);
		if (preView == null){
			vadd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String chooseHour = String.format("%02d", hour.getCurrentItem());
					String chooseMin = String.format("%02d", mins.getCurrentItem());
					chooseTime =chooseHour + ":" + chooseMin;
					createTextViewByText( chooseTime);
					// More than four children means four labels plus the trailing child, so the
					// add view is hidden.
					if ( llTimeContent.getChildCount() >4){
						vAddTime.setVisibility(View.INVISIBLE);// 取消添加按钮
					}
					chooseTime = "00:00";
					dialog.dismiss();
				}
			});
			
			hour.setCurrentItem(8);// 添加始终默认是8点
			mins.setCurrentItem(0);
			vDelete.setVisibility(View.INVISIBLE);
		}else{
			// Label text is HH:mm, so splitting on the colon gives the wheel indexes. For example,
			// "07:30" sets hour 7 and minute 30.
			chooseTime = ((TextView)preView).getText().toString();
			String[] split = chooseTime.split(":");
			hour.setCurrentItem(Integer.parseInt(split[0]));
			mins.setCurrentItem(Integer.parseInt(split[1]));
			
			vadd.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String chooseHour = String.format("%02d", hour.getCurrentItem());
					String chooseMin = String.format("%02d", mins.getCurrentItem());
					
					((TextView)preView).setText(chooseHour + ":" + chooseMin);
					dialog.dismiss();
				}
			});
			
			vDelete.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((LinearLayout)preView.getParent()).removeView(preView);
					if( llTimeContent.getChildCount() <5 ){
						vAddTime.setVisibility(View.VISIBLE);// 增加添加按钮
					}
					dialog.dismiss();
				}
			});
			
			vDelete.setVisibility(View.VISIBLE);
		}
		
		return view;
	}
	
	/**
	 * Date picker. Wheel indexes map to values by adding 2016 to the year and 1 to the month and
	 * day, and the wheels start at today's date.
	 */
	private View initDataChooseDialogView() {
		View view = View.inflate(activity, R.layout.dialog_choose_date, null);
		wvYear = (WheelView) view.findViewById(R.id.year);
		wvMonth = (WheelView) view.findViewById(R.id.month);
		wvDay = (WheelView) view.findViewById(R.id.day);
		View tvSure = view.findViewById(R.id.tv_sure);
		tvSure.setVisibility(View.VISIBLE);
		tvSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ( dialog != null ){
					dialog.dismiss();
					// For example, month index 2 and day index 8 become 03 and 09. The zero-padded
					// year-month-day string is stored in motionDate.
					int n_year = wvYear.getCurrentItem() + 2016;
					int n_month = wvMonth.getCurrentItem() + 1;
					int n_day = wvDay.getCurrentItem() + 1;
					String s_year = n_year+"";
					String year = "";
					String s_month = "";
					String day = "";
					if (n_month < 10) {
						s_month = "0" + n_month;
					} else {
						s_month = n_month +"";
					}
					if (n_day < 10) {
						day = "0" + n_day;
					} else {
						day = n_day+"";
					}
					year = s_year + "-" + s_month + "-" + day;
					sportRemind.motionDate = year;
					sivDate.setInfo(sportRemind.motionDate);
				}
			}
		});
		// getDateEN2 is split on '-' into year, month and day, and the starting indexes below
		// depend on that order.
		String[] strDate = MyDate.getDateEN2().split("-");
		int curYear = Integer.parseInt(strDate[0]);
		int curMonth = Integer.parseInt(strDate[1]);
		int curDate = Integer.parseInt(strDate[2]);
		// 年份滚轮从2016开始，与下标换算一致
		NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(activity,2016,2100);
		numericWheelAdapter1.setLabel(activity.getString(R.string.personal_set_year));
		wvYear.setViewAdapter(numericWheelAdapter1);
		wvYear.setCyclic(true);
		wvYear.addScrollingListener(scrollListener);

		NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(activity,1, 12, "%02d");
		numericWheelAdapter2.setLabel(activity.getString(R.string.personal_set_month));
		wvMonth.setViewAdapter(numericWheelAdapter2);
		wvMonth.setCyclic(true);
		wvMonth.addScrollingListener(scrollListener);

		// The length of the day wheel depends on the current year and month.
		initDay(curYear, curMonth);
		wvDay.setCyclic(true);
		wvDay.addScrollingListener(scrollListener);
		
		wvYear.setVisibleItems(7);
		wvMonth.setVisibleItems(7);
		wvDay.setVisibleItems(7);
		
		// The starting indexes subtract the same offsets that the confirm handler adds back.
		wvYear.setCurrentItem(curYear - 2016);
		wvMonth.setCurrentItem(curMonth - 1);
		wvDay.setCurrentItem(curDate - 1);
		return view;
	}
	
	/**
	 * Replaces the day adapter with 1 up to the month length; the current day index is left
	 * unchanged.
	 */
	private void initDay(int arg1, int arg2) {
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter( activity,
				1,getDay(arg1, arg2),"%02d");
		numericWheelAdapter.setLabel(activity.getString(R.string.personal_set_day));
		wvDay.setViewAdapter(numericWheelAdapter);
	}

	/**
	 * Returns 31 for months 1, 3, 5, 7, 8, 10 and 12, and 30 for every other month except 2. Month
	 * 2 gets 29 when year % 4 is 0 and 28 otherwise; for example, a remainder of 1 gives 28.
	 */
	private int getDay(int year, int month) {
		int day = 30;
		boolean flag = false;
		switch (year % 4) {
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
	 * Makes one clickable time label and inserts it just before the last child of the row. The
	 * labels keep their order and the trailing child stays last.
	 */
	private void createTextViewByText(String time){
		TextView tvTime = new TextView(activity);
		tvTime.setBackgroundResource(R.drawable.golder_year_remind_text_conner);
		tvTime.setText(time);
		tvTime.setTextColor(activity.getResources().getColor(R.color.orange_25));
		tvTime.setGravity(Gravity.CENTER);
		tvTime.setPadding((int)activity.getResources().getDimension(R.dimen.width_05), 
				(int)activity.getResources().getDimension(R.dimen.width_02), 
				(int)activity.getResources().getDimension(R.dimen.width_05),
				(int)activity.getResources().getDimension(R.dimen.width_02));
		tvTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { // 修改闹钟
				v.setTag(chooseTime);
				// Opens the picker in edit mode for this label.
				showDialog(initTimeChooseDialogView( v ) );
			}
		});
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ll.rightMargin = (int) activity.getResources().getDimension(R.dimen.width_10);
		tvTime.setLayoutParams(ll);
		llTimeContent.addView(tvTime, llTimeContent.getChildCount() - 1);
	}
	
	/**
	 * After any date wheel stops, the day wheel is rebuilt for the chosen year and month, so month
	 * 2 shows 28 or 29 days.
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
	 * A single confirmation dialog is created once and reused. An instance already created is
	 * dismissed before its text and listener are set again.
	 */
	private void showDeleteDialog(){
		if (deleteDialog == null){
			deleteDialog = new TitleSureAndCancelDialog(activity);
		}else{
			deleteDialog.dismiss();
		}
		deleteDialog.setContextText(activity.getString(R.string.delete_con));
		deleteDialog.setSureListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletion uses a separate service with the same handler, where
				// DEL_GOLDER_YEAR_SPORT closes the activity.
				new GolderYearServiceRemind(activity,handler).deleSport(sportRemind.motionId);
				deleteDialog.dismiss();
			}
		});
		deleteDialog.show();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Repeats the onPause cleanup so nothing is delivered after the fragment is gone.
		golderYearService.clearRequest();
		handler.removeCallbacksAndMessages(null);
	}
}
