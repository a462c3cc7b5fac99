/*
 * Form for creating or editing one medicine reminder: its name, dose, repeat mode, an optional
 * date and a few reminder times. The reminder model comes from the "info" argument in onAttach, or
 * is created empty. Each onResume copies it into the views and installs a title-bar "complete"
 * action that reads the time chips, validates, and sends the model to golderYearService. Reminder
 * times exist as TextView chips in llTimeContent between resumes; onPause joins them into
 * medicineTime and freshMedicineTime rebuilds them. Service replies arrive through handler, where
 * the codes marked as success leave the page and 31523 reports a duplicate name.
 */
package com.rentavia.vwo.fragment.healthyset;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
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
import com.rentavia.vwo.modle.MedicineRemind;
import com.rentavia.vwo.service.GolderYearService;
import com.rentavia.vwo.service.GolderYearServiceRemind;
import com.rentavia.vwo.util.RentaviaUtils;
import com.rentavia.vwo.util.MyDate;
import com.rentavia.vwo.util.SharedPreferencesUtils;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.MyPickerView;
import com.rentavia.vwo.view.SetItemView;
import com.rentavia.vwo.view.dialog.HintDialog;
import com.rentavia.vwo.view.dialog.TitleSureAndCancelDialog;
import com.rentavia.vwo.view.wheelview.OnWheelScrollListener;
import com.rentavia.vwo.view.wheelview.WheelView;
import com.rentavia.vwo.view.wheelview.adapter.NumericWheelAdapter;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 添加服药指南
 */
public class TakeMedicineGuideFragment extends BaseFragment implements View.OnClickListener{

	private SetItemView sivDose;
	private SetItemView sivRepeat;
	/**
	 * The model that every picker and validator edits in place; the same object is also put into
	 * ChangeRepeatFragment's arguments.
	 */
	private MedicineRemind medicineRemind;
	private View fgxDate;
	private SetItemView sivDate;
	private LinearLayout llTimeContent;
	private View vAddTime;
	private Dialog dialog;
	/**
	 * Holds the last time built by the add-time dialog as "HH:mm"; it is set back to "00:00" after
	 * each add, and overwritten with a chip's text when that chip is edited.
	 */
	private String chooseTime = "00:00";
	private WheelView hour;
	private WheelView mins;
	private ChangeRepeatFragment changeRepeatFragment;
	private EditText etName;
	private WheelView wvYear;
    private WheelView wvMonth;
    private WheelView wvDay;
	private View deleteRemind;
	private TitleSureAndCancelDialog deleteDialog;
	private GolderYearService golderYearService;
	private Activity activity;
	/**
	 * Receives replies from both service classes, because each is built with this handler; onPause
	 * drops any pending messages.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 请求成功，返回上一页
			case GolderYearServiceRemind.DEL_GOLDER_YEAR_TAKE_PILLS:
			case 31511:
			case 31521:
				// The flag is written for each of these three codes, so it is set after a save as
				// well as after a delete.
				SharedPreferencesUtils.put(activity, "DELETE_SUCC", true);
				activity.onBackPressed();
				break;
			case 31523:// 名称重复
				HintDialog hintDialog = new HintDialog(activity);
				hintDialog.setHintText(activity.getString(R.string.remind_name_repeat));
				hintDialog.show();
				break;
			}
		}

	};
	/**
	 * preInfo, midInfo and postInfo are the three dose pieces that setMedicineDoes joins, for
	 * example "2" + ".5" + "片" gives "2.5片".
	 */
	private String preInfo = "0";
	private String midInfo = ".0";
	private String postInfo = "片";
	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		// An arguments bundle must be set before attach, even for a new reminder; only the "info"
		// entry may be absent.
		Bundle arguments = getArguments();
		Serializable serializable = arguments.getSerializable("info");
		if(serializable==null){
			medicineRemind = new MedicineRemind();
		}else{
			medicineRemind = (MedicineRemind) serializable;
		}
		// The handler is passed here so that request results come back to handleMessage above.
		golderYearService = new GolderYearService(activity, handler);
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(activity, R.layout.fragment_golder_year_take_medicine_guide, null);
		sivDose = (SetItemView) view.findViewById(R.id.siv_dose);
		sivRepeat = (SetItemView) view.findViewById(R.id.siv_repeat);
		
		sivDate = (SetItemView) view.findViewById(R.id.siv_date);
		llTimeContent = (LinearLayout) view.findViewById(R.id.ll_time_content);
		vAddTime = view.findViewById(R.id.iv_add_time);
		deleteRemind = view.findViewById(R.id.tv_delete_remind);
		deleteRemind.setOnClickListener(this);
		
		vAddTime.setOnClickListener(this);
		sivDose.setOnClickListener(this);
		sivRepeat.setOnClickListener(this);
		sivDate.setOnClickListener(this);
		fgxDate = view.findViewById(R.id.fgx2);
		
		etName = (EditText) view.findViewById(R.id.et_name);
		etName.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Every edit copies the trimmed text into the model, so saving never reads the
				// EditText; setText in freshUI also passes through here.
				medicineRemind.content = s.toString().trim();
				
			}
		});
		
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// This also runs on return from ChangeRepeatFragment, so a repeat mode changed there is
		// shown again.
		freshUI();
	}

	private void freshUI() {
		// The delete action is only offered for a reminder that already has a medicineId.
		if(TextUtils.isEmpty(medicineRemind.medicineId)){
			deleteRemind.setVisibility(View.INVISIBLE);
		}else{
			deleteRemind.setVisibility(View.VISIBLE);
		}
		if(activity instanceof BaseFragmentActivity){
			((BaseFragmentActivity)activity).setTitle(activity.getResources().getString(R.string.medicine_remind));
			((BaseFragmentActivity)activity).setTitleBarCancleType(1);
			((BaseFragmentActivity)activity).setTitleBarSure(activity.getString(R.string.complete), new BaseFragmentActivity.SureTitleClickListener() {
				
				@Override
				public boolean onClick() {
					// Times are rebuilt from the chips first, because freshMedicineTime left
					// medicineTime empty.
					medicineRemind.medicineTime = getMedicineTime();
					// Field checks run before the date checks, and each failing check shows its
					// own message, so the request is only sent when both pass.
					if(checkData()){
						if(checkDate()){
							golderYearService.addMedicineRemind(medicineRemind);
						}
					}
					return false;
				}
			});
		}
		// repeatStatus "1" shows the date row and fills an empty date with today; any other value
		// hides the row and clears the date.
		if("1".equals(medicineRemind.repeatStatus)){
			sivDate.setVisibility(View.VISIBLE);
			fgxDate.setVisibility(View.VISIBLE);
			if(TextUtils.isEmpty(medicineRemind.medicineDate)){
				medicineRemind.medicineDate = MyDate.getDateEN2();
			}
			sivDate.setInfo(medicineRemind.medicineDate);
			sivRepeat.setInfo(activity.getString(R.string.one_day));
		}else{
			sivDate.setVisibility(View.GONE);
			fgxDate.setVisibility(View.GONE);
			// With the date empty, checkDate skips its past-date test and never matches today, so
			// no time is checked.
			medicineRemind.medicineDate = "";
			sivRepeat.setInfo(activity.getString(R.string.every_day));
		}
		if(TextUtils.isEmpty(medicineRemind.dosis)){
			sivDose.setInfo(activity.getString(R.string.my_set_no_choose));
		}else{
			sivDose.setInfo(medicineRemind.dosis);
		}
		etName.setText(medicineRemind.content);
		
		freshMedicineTime();
	}

	/**
	 * Rejects a chosen date whose last second has passed, and for today rejects any time already
	 * past; for example at 14:30 with times "08:00,20:00", 08:00 fails. A ParseException is
	 * printed and the method returns true.
	 */
	protected boolean checkDate() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long curTime = System.currentTimeMillis();
		try {
			if (!TextUtils.isEmpty(medicineRemind.medicineDate)) {
				// 所选日期已过则无效
				Date checkDate = sdf.parse(medicineRemind.medicineDate + " 23:59:59");
				long chooseTime = checkDate.getTime();
				if (curTime > chooseTime) {
					HintDialog hintDialog = new HintDialog(activity);
					hintDialog.setHintText(activity.getString(R.string.invalid_date) + medicineRemind.medicineDate);
					hintDialog.show();
					return false;
				}
			}
			String today = MyDate.getDateEN2();
			// medicineDate is never null here, since freshUI sets it either to a date or to "".
			if (medicineRemind.medicineDate.equals(today)) {
				if(TextUtils.isEmpty(medicineRemind.medicineTime)){
					return true;
				}
				// 当天的提醒时间不能早于当前时间
				SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// medicineTime is the comma-joined chip text, so each part is "HH:mm" and gets
				// ":00" to match the pattern.
				String[] times = medicineRemind.medicineTime.split(",");
				int length = times.length;
				for (int i = 0; i < length; i++) {
					String time = times[i];
					Date checkDate = sdf2.parse(today + " " + time + ":00");
					long chooseTime = checkDate.getTime();
					if (chooseTime < curTime) {
						HintDialog hintDialog = new HintDialog(activity);
						hintDialog.setHintText(activity.getString(R.string.invalid_time) + time);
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
	 * Keeps only the last child of llTimeContent, then inserts one chip per stored time before it;
	 * an empty medicineTime leaves the current chips as they are.
	 */
	private void freshMedicineTime() {
		if(TextUtils.isEmpty(medicineRemind.medicineTime)){
			return;
		}
		while(llTimeContent.getChildCount()>1){
			llTimeContent.removeViewAt(0);
		}
		String[] split = medicineRemind.medicineTime.split(",");
		int length = split.length;
		for (int i = 0; i < length; i++) {
			String time = split[i];
			createTextViewByText(time);
		}
		// Five children means four chips plus the kept last child, so that last child is hidden;
		// the add-time dialog uses the same limit.
		if(llTimeContent.getChildCount()==5){
			llTimeContent.getChildAt(4).setVisibility(View.INVISIBLE);
		}
		
		// The chips are now the only copy of the times until onPause or the complete action joins
		// them again.
		medicineRemind.medicineTime = "";
	}

	@Override
	public void onPause() {
		super.onPause();
		// The times are saved into the model here because the view is rebuilt when
		// ChangeRepeatFragment replaces this fragment.
		medicineRemind.medicineTime = getMedicineTime();
		golderYearService.clearRequest();
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Joins the text of each TextView child in layout order, for example chips "08:00" and "12:30"
	 * give "08:00,12:30"; with no chips the result is "".
	 */
	protected String getMedicineTime() {
		String temp = "";
		for (int i = 0; i < llTimeContent.getChildCount(); i++) {
			View view = llTimeContent.getChildAt(i);
			if(view instanceof TextView){
				String curTime = ((TextView)view).getText().toString();
				if(TextUtils.isEmpty(temp)){
					temp = curTime;
				}else{
					temp += "," + curTime;
				}
			}
		}
		return temp;
	}

	/**
	 * 检查数据是否合法
	 */
	protected boolean checkData() {
		boolean pass = false;
		pass = checkContent();
		if(pass){
			pass = checkDose();
		}
		if(pass){
			pass = checkTime();
		}
		
		return pass;
	}

	/**
	 * 检查药物时间
	 */
	private boolean checkTime() {
		boolean pass = true;
		if(TextUtils.isEmpty(medicineRemind.medicineTime)){
			pass = false;
		}
		
		if(!pass){
			ToastUtil.showToast(activity, R.string.input_remind_time_medicine, 5000);
		}
		return pass;
	}

	/**
	 * 验证服药剂量
	 */
	private boolean checkDose() {
		boolean pass = true;
		if(TextUtils.isEmpty(medicineRemind.dosis)){
			pass = false;
		}
		if(!pass){
			ToastUtil.showToast(activity, R.string.input_remind_medicine_dose, 5000);
		}
		return pass;
	}

	/***
	 * 检查药物名称的合法性
	 */
	private boolean checkContent() {
		boolean pass = true;
		if(TextUtils.isEmpty(medicineRemind.content)){
			pass = false;
			ToastUtil.showToast(activity, R.string.input_remind_name_medicine, 5000);
		}else if(!RentaviaUtils.checkNickNameSize(medicineRemind.content)){
			pass = false;
			ToastUtil.showToast(activity, R.string.to_long_remind_name_medicine, 5000);
		}
		return pass;
	}

	@Override
	public void onClick(View v) {
		// The ids are distinct, so at most one of these branches runs for a click.
		int id = v.getId();
		if(id==R.id.siv_dose){
			//选择剂量
			showDialog(initChooseDoseDialogView());
		}
		if(id==R.id.siv_repeat){
			//选择重复模式
			try {
				// Any exception while switching fragments is caught and ignored, and the tap then
				// has no effect.
				enterRepeatFragment();
			} catch (Exception e) {
			}
		}
		if(id==R.id.siv_date){
			showDialog(initDataChooseDialogView());
		}
		if(id==R.id.iv_add_time){
			showDialog(initTimeChooseDialogView(null));
		}
		if(id==R.id.tv_delete_remind){
			showDeleteDialog();
			
		}
	}

	private void enterRepeatFragment() {
		FragmentManager supportFragmentManager = getFragmentManager();
		FragmentTransaction transaction = supportFragmentManager.beginTransaction();
		transaction.setCustomAnimations(R.animator.slide_in_left, R.animator.slide_out_right, R.animator.lide_pop_in_left, R.animator.slide_pop_out_right);
		Bundle bundle = new Bundle();
		// The same model object goes to the repeat screen, which is reused across taps with fresh
		// arguments.
		bundle.putSerializable("info", medicineRemind);
		if(changeRepeatFragment==null){
			changeRepeatFragment = new ChangeRepeatFragment();
		}
		changeRepeatFragment.setArguments(bundle);
		transaction.replace(R.id.fl_content, changeRepeatFragment,"change_repeat");
		// Back-stack entry lets Back return here, where onResume refreshes the repeat label and
		// date row.
		transaction.addToBackStack("");
		transaction.commit();
	}

	/**
	 * 显示下滑面板
	 */
	public void showDialog(View view){
		// A new Dialog replaces the field each time; the confirm and delete handlers dismiss
		// whichever dialog the field holds then.
		dialog = new Dialog(activity,R.style.goldenYear);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		int height = activity.getWindowManager().getDefaultDisplay().getHeight();
		wl.x = 0;
		// Setting y to the full display height pushes the window to the bottom edge, so the panel
		// opens from below.
		wl.y = height;
		// 设置显示位置
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// 设置显示位置
		dialog.onWindowAttributesChanged(wl);
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * 时间选择dialog
	 */
	private View initTimeChooseDialogView(View preView) {
		// With preView null the dialog adds a new time chip; otherwise it edits or removes the
		// chip passed in.
		View inflate = View.inflate(activity, R.layout.dialog_choose_time, null);
		hour = (WheelView)inflate.findViewById(R.id.hour);
		mins = (WheelView)inflate.findViewById(R.id.mins);
		
		// The wheel starts at 0, so an item's index equals the hour or minute it shows and is
		// formatted directly.
		NumericWheelAdapter adapter = new NumericWheelAdapter(activity, 0, 23, "%02d");
		adapter.setLabel("");
		hour.setViewAdapter(adapter);
    	hour.setCyclic(true);
    	hour.setVisibleItems(7);
    
    	adapter = new NumericWheelAdapter(activity, 0, 59, "%02d");
    	adapter.setLabel("");
    	mins.setViewAdapter(adapter);
    	mins.setCyclic(true);
    	mins.setVisibleItems(7);
    	
    	View vDelete = inflate.findViewById(R.id.tv_delete);
    	View vadd = inflate.findViewById(R.id.tv_sure);
    	 if(preView==null){
    		 vadd.setOnClickListener(new View.OnClickListener() {
 				
 				@Override
 				public void onClick(View v) {
 					
 					String chooseHour = String.format("%02d", hour.getCurrentItem());
 					String chooseMin = String.format("%02d", mins.getCurrentItem());
 					chooseTime = chooseHour + ":" + chooseMin;
 					createTextViewByText(chooseTime);
 					// More than four children means four chips plus the add control, so no further
 					// time can be added.
 					if(llTimeContent.getChildCount()>4){
 						vAddTime.setVisibility(View.INVISIBLE);
 					}
 					chooseTime = "00:00";
 					dialog.dismiss();
 				}
 			});
    		 // A new time starts at 08:00.
    		 hour.setCurrentItem(8);
     		mins.setCurrentItem(0);
     		vDelete.setVisibility(View.INVISIBLE);
    	 }else{
    		 chooseTime = ((TextView)preView).getText().toString();
    		 // The chip's "HH:mm" text selects the wheels, for example "09:05" selects items 9 and
    		 // 5.
    		 String[] split = chooseTime.split(":");
    		 hour.setCurrentItem(Integer.parseInt(split[0]));
    		 mins.setCurrentItem(Integer.parseInt(split[1]));
    		 vadd.setOnClickListener(new View.OnClickListener() {
 				@Override
 				public void onClick(View v) {
 					String chooseHour = String.format("%02d", hour.getCurrentItem());
 					String chooseMin = String.format("%02d", mins.getCurrentItem());
 					
 					((TextView)preView).setText(chooseHour + ":" + chooseMin);
 					dialog.dismiss();
 				}
 			});
    		 
    		 vDelete.setOnClickListener(new View.OnClickListener() {
 				@Override
 				public void onClick(View v) {
 					((LinearLayout)preView.getParent()).removeView(preView);
 					// Below five children there is room for another chip again, so the add control
 					// returns.
 					if(llTimeContent.getChildCount()<5){
 						vAddTime.setVisibility(View.VISIBLE);
 					}
 					dialog.dismiss();
 				}
 			});
    		 vDelete.setVisibility(View.VISIBLE);
    	 }
		return inflate;
	}
	
	/**
	 * 日期选择dialog
	 */
	private View initDataChooseDialogView() {
		View inflate = View.inflate(activity, R.layout.dialog_choose_date, null);
		wvYear = (WheelView)inflate.findViewById(R.id.year);
		wvMonth = (WheelView)inflate.findViewById(R.id.month);
		wvDay = (WheelView)inflate.findViewById(R.id.day);
		
		View tvSure = inflate.findViewById(R.id.tv_sure);
		tvSure.setVisibility(View.VISIBLE);
		tvSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(dialog!=null){
					dialog.dismiss();
					// The offsets match the adapters: year items start at 2016, month and day
					// items at 1.
					int n_year = wvYear.getCurrentItem() + 2016;//年  
			        int n_month = wvMonth.getCurrentItem() + 1;//月  
			        int day = wvDay.getCurrentItem() + 1;//日
					// Month and day are zero-padded to two digits, so month 3 and day 7 become
					// "-03" and "-07".
					String date = n_year + "-";
					if(n_month < 10){
						date += "0" + n_month;
					}else{
						date += n_month;
					}
					
					if(day < 10){
						date += "-0" + day;
					}else{
						date += "-" + day;
					}
					
					medicineRemind.medicineDate = date;
					sivDate.setInfo(medicineRemind.medicineDate);
				}
			}
		});
		
		// Today's date, in the dash-separated form that checkDate parses, picks the wheels'
		// starting items.
		String[] split = MyDate.getDateEN2().split("-");
        int curYear = Integer.parseInt(split[0]);  
        int curMonth = Integer.parseInt(split[1]);  
        int curDate = Integer.parseInt(split[2]);

        //年，起始年份与下标换算一致
        NumericWheelAdapter adapter = new NumericWheelAdapter(activity, 2016, 2100);
        adapter.setLabel(activity.getString(R.string.personal_set_year));
        wvYear.setViewAdapter(adapter);
        wvYear.setCyclic(true);
        wvYear.addScrollingListener(scrollListener);
       
        //月
        adapter = new NumericWheelAdapter(activity, 1, 12, "%02d");
        adapter.setLabel(activity.getString(R.string.personal_set_month));
        wvMonth.setViewAdapter(adapter);
        wvMonth.setCyclic(true);
        wvMonth.addScrollingListener(scrollListener);

        // 日
        initDay(curYear, curMonth);
        wvDay.setCyclic(true);
        wvDay.addScrollingListener(scrollListener);
        
    	wvYear.setVisibleItems(7);
    	wvMonth.setVisibleItems(7);
    	wvDay.setVisibleItems(7);
    	wvYear.setCurrentItem(curYear - 2016);
    	wvMonth.setCurrentItem(curMonth - 1);
    	wvDay.setCurrentItem(curDate - 1);
		return inflate;
	}
	
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {

        public void onScrollingStarted(WheelView wheel) {
        }

        // After any wheel stops, the day range is rebuilt for the chosen year and month, so
        // February and 30-day months show the right count.
        public void onScrollingFinished(WheelView wheel) {
        	 int n_year = wvYear.getCurrentItem() + 2016;//年  
             int n_month = wvMonth.getCurrentItem() + 1;//月  
             initDay(n_year, n_month);
        }
    };
	private void initDay(int arg1, int arg2) {
		NumericWheelAdapter adapter = new NumericWheelAdapter(activity, 1, getDay(arg1, arg2), "%02d");
		adapter.setLabel(activity.getString(R.string.personal_set_day));
		wvDay.setViewAdapter(adapter);
	}
	
	/**
	 * Returns the number of days in a month: 31 for months 1, 3, 5, 7, 8, 10 and 12, 30 for the
	 * rest, and for February 29 when year % 4 is 0, else 28.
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
	 * Builds the dose picker from three wheels: amount, tenths and unit.
	 */
	private View initChooseDoseDialogView() {
		View inflate = View.inflate(activity, R.layout.dialog_choose_medicine_dose, null);
		MyPickerView wv1 = (MyPickerView) inflate.findViewById(R.id.wv1);
		MyPickerView wv2 = (MyPickerView) inflate.findViewById(R.id.wv2);
		MyPickerView wv3 = (MyPickerView) inflate.findViewById(R.id.wv3);
		inflate.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(dialog!=null){
					dialog.dismiss();
					setMedicineDoes();
				}
			}
		});
		// 500 entries run 250..499 and then 0..249, so index 250 holds "0" and is preselected.
		List<String> item1 = new ArrayList<String>();
		for(int i = 0; i < 500;i++){
			if(i < 250){
				item1.add(250+i + "");
			}else{
				item1.add(i-250 + "");
			}
		}
		wv1.setData(item1);
		wv1.setSelected(250);
		List<String> item2 = new ArrayList<String>();
		for(int i = 0; i < 10;i++){
			item2.add("." + i);
		}
		wv2.setData(item2);
		wv2.setSelected(1);
		
		List<String> item3 = new ArrayList<String>();
		String[] medicineUnit = {"剂","杯","片","ml","g"};
		for(int i = 0; i < medicineUnit.length;i++){
			item3.add(medicineUnit[i]);
		}
		wv3.setData(item3);
		wv3.setSelected(1);
		// These defaults match the preselected items ("0", ".1", "杯"), so confirming without
		// scrolling gives "0.1杯".
		preInfo = "0";
		midInfo = ".1";
		postInfo = "杯";
		wv1.setOnSelectListener(new MyPickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				preInfo = text;
			}
		});
		wv2.setOnSelectListener(new MyPickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				midInfo = text;
			}
		});
		wv3.setOnSelectListener(new MyPickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				postInfo = text;
			}
		});
		return inflate;
	}
	
	protected void setMedicineDoes() {
		// Only values reported by the wheel listeners or the defaults above are joined; nothing is
		// read from the wheels here.
		medicineRemind.dosis = preInfo + midInfo + postInfo;
		sivDose.setInfo(medicineRemind.dosis);
	}

	/***
	 * 添加时间点
	 * @param text
	 */
	private void createTextViewByText(String text){
		// Builds one time chip; tapping it opens the time dialog in edit mode for that chip.
		TextView textView = new TextView(activity);
		textView.setBackgroundResource(R.drawable.golder_year_remind_text_conner);
		textView.setText(text);
		textView.setTextColor(activity.getResources().getColor(R.color.orange_25));
		textView.setGravity(Gravity.CENTER);
		textView.setPadding((int)activity.getResources().getDimension(R.dimen.width_05), (int)activity.getResources().getDimension(R.dimen.width_02), (int)activity.getResources().getDimension(R.dimen.width_05), (int)activity.getResources().getDimension(R.dimen.width_02));
		textView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				v.setTag(chooseTime);
				showDialog(initTimeChooseDialogView(v));
			}
		});
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		params.rightMargin = (int)activity.getResources().getDimension(R.dimen.width_10);
		textView.setLayoutParams(params);
		// Inserted before the last child, so the add control always stays at the end of the row.
		llTimeContent.addView(textView, llTimeContent.getChildCount()-1);
	}
	
	/**
	 * 
	 * 删除弹窗
	 */
	private void showDeleteDialog(){
		// One confirm dialog is reused; if it already exists it is dismissed before its text and
		// listener are set again.
		if(deleteDialog == null){
			deleteDialog = new TitleSureAndCancelDialog(activity);
		}else{
			deleteDialog.dismiss();
		}
		
		deleteDialog.setContextText(activity.getString(R.string.delete_con));
		deleteDialog.setSureListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The delete reply goes to the same handler, where DEL_GOLDER_YEAR_TAKE_PILLS sets
				// the flag and leaves the page.
				new GolderYearServiceRemind(activity,handler).deleTakePills(medicineRemind.medicineId);
				deleteDialog.dismiss();
			}
		});
		deleteDialog.show();
	}
}
