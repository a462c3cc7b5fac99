/*
 * Shows today's step count for the bound watch on an arc view with distance and target text, and
 * lists health reminders in four lists. onResume sends requests to the step, reminder and target
 * services, and fills the arc at once from today's stored hourly steps in the local database. The
 * single Handler gets the service replies and updates the views. A step result queues a poll ten
 * seconds later, which waits fifteen more seconds and then requests steps again, so polling
 * repeats while the fragment is in the foreground; onPause drops the queued poll message. A
 * vertical drag moves the arc's tb value and fades the walk-steps panel, snapping to one of two
 * states on release.
 */
package com.rentavia.vwo.fragment.healthy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.BabyCareStepActivity;
import com.rentavia.vwo.activity.MainTabActivity;
import com.rentavia.vwo.activity.lang.AddWatchActivity;
import com.rentavia.vwo.activity.lang.BaseFragmentActivity;
import com.rentavia.vwo.activity.peng.RemindActivity;
import com.rentavia.vwo.adapter.AdapterGolderYearRemindOther;
import com.rentavia.vwo.adapter.AdapterGolderYearRemindSleep;
import com.rentavia.vwo.adapter.AdapterGolderYearRemindSport;
import com.rentavia.vwo.adapter.AdapterGolderYearRemindTakePills;
import com.rentavia.vwo.fragment.BaseFragment;
import com.rentavia.vwo.modle.DetailStepforDay;
import com.rentavia.vwo.modle.HealthyRemind;
import com.rentavia.vwo.modle.Remind_Other;
import com.rentavia.vwo.modle.Remind_Sleep;
import com.rentavia.vwo.modle.Remind_Sport;
import com.rentavia.vwo.modle.Remind_TakePills;
import com.rentavia.vwo.service.GolderYearService;
import com.rentavia.vwo.service.GolderYearServiceRemind;
import com.rentavia.vwo.service.StepService;
import com.rentavia.vwo.sqlite.dao.BabayStepsdetailDBDao;
import com.rentavia.vwo.util.AndroidUtil;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.util.SharedPreferencesUtils;
import com.rentavia.vwo.view.HealthDayArc;
import com.rentavia.vwo.view.MyListViewScrollViewBug;
import com.rentavia.vwo.view.SetItemView;
import com.rentavia.vwo.view.dialog.TitleSureAndCancelDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class HealthyGuideFragment extends BaseFragment implements View.OnTouchListener,View.OnClickListener {

	private static final String TAG = "HealthyGuideFragment";
	private String deviceid;
	private View view;
	private TextView health_steps_text;
	private TextView health_distance_text;
	private TextView health_target_steps_text;
	private Activity activity;
	private HealthDayArc daNumber;

	private LinearLayout llContent;
	private LinearLayout llWalkSteps;
	/**
	 * True after a release snapped the arc back to tb with the walk-steps panel hidden. While
	 * true, touches on the reminder list area go to the drag handler and are consumed.
	 */
	private boolean isOpen = true;
	/**
	 * Raw Y of the previous touch event, so each MOVE applies only the distance moved since the
	 * last event.
	 */
	private float preY = 0;
	/**
	 * Arc tb value read when the view was built. It is the rest position on release, the scale for
	 * the 60% threshold, and the divisor for the panel fade.
	 */
	private float tb;
	private MyListViewScrollViewBug medicine_health_listview;
	private MyListViewScrollViewBug sleep_health_listview;
	private MyListViewScrollViewBug sport_health_listview;
	private MyListViewScrollViewBug other_health_listview;
	private View medicine_health_listview_fg;
	private View sleep_health_listview_fg;
	private View sport_health_listview_id;
	private SetItemView siv_notify_set;
	private RequestQueue mRequestQueue;
	private GolderYearServiceRemind golderyearserviceremind;
	private AdapterGolderYearRemindTakePills adapter1;
	private AdapterGolderYearRemindSleep adapter2;
	private AdapterGolderYearRemindSport adapter3;
	private AdapterGolderYearRemindOther adapter4;
	private StepService stepService;
	private BabayStepsdetailDBDao babaystepsdetaildbdao;
	/**
	 * Step total shown from the database in onResume; a polled result with the same total is not
	 * redrawn.
	 */
	private int oldersteps;
	private GolderYearService golderYearService;
	@Override
	public void onAttach(Activity activity) {
		// Built here with the fragment's handler so its replies reach handleMessage, and so it
		// exists before onResume uses it.
		stepService = new StepService(activity,handler);
		this.activity = activity;
		
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
			view = View.inflate(activity, R.layout.fragment_healthy_guide, null);

			daNumber = (HealthDayArc) view.findViewById(R.id.da_number);
			llContent = (LinearLayout) view.findViewById(R.id.health_list_ll);
			llWalkSteps = (LinearLayout) view.findViewById(R.id.ll_walk_steps);
			siv_notify_set=(SetItemView) view.findViewById(R.id.siv_notify_set);
			siv_notify_set.setOnClickListener(this);
			daNumber.setOnClickListener(this);
			medicine_health_listview = (MyListViewScrollViewBug) view.findViewById(R.id.medicine_health_listview);
			sleep_health_listview = (MyListViewScrollViewBug) view.findViewById(R.id.sleep_health_listview);
			sport_health_listview = (MyListViewScrollViewBug) view.findViewById(R.id.sport_health_listview);
			other_health_listview = (MyListViewScrollViewBug) view.findViewById(R.id.other_health_listview);
			medicine_health_listview_fg = view.findViewById(R.id.medicine_health_listview_fg);
			sleep_health_listview_fg = view.findViewById(R.id.sleep_health_listview_fg);
			sport_health_listview_id = view.findViewById(R.id.sport_health_listview_id);
			health_steps_text = (TextView) view.findViewById(R.id.health_steps_text);
			health_distance_text = (TextView) view.findViewById(R.id.health_distance_text);
			health_target_steps_text = (TextView) view.findViewById(R.id.health_target_steps_text);
			babaystepsdetaildbdao = BabayStepsdetailDBDao.getInstants(activity);
			// A new Volley request queue is created for each view creation.
			mRequestQueue = Volley.newRequestQueue(activity);
			// 初始化获得网络提醒数据时的Service
			golderyearserviceremind = new GolderYearServiceRemind(activity,
					handler);
			// Both services post their results to the same handler, which tells them apart by
			// msg.what.
			golderYearService = new GolderYearService(activity,handler);
			     
			view.setOnTouchListener(this);
			tb = daNumber.getTb();
			// Forwards list touches to the drag handler only while isOpen, and returns isOpen.
			// When closed, the event is not consumed and the list handles it normally.
			llContent.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View view, MotionEvent event) {
					if (isOpen)
						HealthyGuideFragment.this.onTouch(view, event);
					return isOpen;
				}
			});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The reply arrives as 5000, which stores the target and updates the arc. Until then the
		// arc shows RentaviaCommonConstants.SPORT_TARGET.
		golderYearService.getSportsTarget(RentaviaCommonConstants.DEVICE_ID);
		daNumber = (HealthDayArc) view.findViewById(R.id.da_number);
		// All loading below runs only when hosted by a BaseFragmentActivity. With another host,
		// only the target request above is sent.
		if (activity instanceof BaseFragmentActivity) {
			((BaseFragmentActivity) activity).setTitle(activity.getResources().getString(R.string.healthy));
			((BaseFragmentActivity) activity).setTitleBarCancleType(3);
			((BaseFragmentActivity) activity).setTitleBarSureType(4,null);
			if (activity.getParent() instanceof MainTabActivity){
				((MainTabActivity) activity.getParent()).setWatchType("w8");
			}
			// Adding 0 days gives today. The formatted date plus " 00:00:00" is the key for
			// today's database row.
			String date = AndroidUtil.toString(AndroidUtil.getDateAfter(AndroidUtil.toDate(AndroidUtil.getCurrentDate()), 0));
			deviceid = RentaviaCommonConstants.DEVICE_ID;
			// With no bound device, nothing is requested and the arc keeps its current values.
			if(!TextUtils.isEmpty(deviceid)){
				StepService.Instruction(RentaviaCommonConstants.DEVICE_ID, "PEDO_REQ", handler);
				stepService.getDaySteps(RentaviaCommonConstants.DEVICE_ID, AndroidUtil.getCurrentDate());
				// 获得网络请求提醒数据
				golderyearserviceremind.getHealthRemindList(RentaviaCommonConstants.DEVICE_ID);
				// The device id must be numeric here; a non-numeric id makes parseInt throw
				// NumberFormatException.
				int deviceId = Integer.parseInt(deviceid);
				DetailStepforDay stepofday = babaystepsdetaildbdao.getDayDetailSteps(date +" 00:00:00", deviceId);

				if (stepofday != null) {
					int[] timeSteps = new int[] { stepofday.time0, stepofday.time1,
							stepofday.time2, stepofday.time3, stepofday.time4, stepofday.time5,
							stepofday.time6, stepofday.time7, stepofday.time8, stepofday.time9, stepofday.time10,
							stepofday.time11,stepofday.time12, stepofday.time13,stepofday.time14, stepofday.time15, stepofday.time16,
							stepofday.time17,stepofday.time18, stepofday.time19,stepofday.time20, stepofday.time21, stepofday.time22,stepofday.time23 };
					// Peak hour of the day: the largest of the 24 hourly counts. For example,
					// hours of 0, 300 and 1200 steps give 1200.
					int history = 0;
					for (int i = 0; i < timeSteps.length; i++) {
						if (timeSteps[i] > history) {
							history = timeSteps[i];
						}
					}
					//设置值第一个是达成值，第二个是历史峰值，第三个是目标值。
					int steps = stepofday.steps;
					oldersteps = stepofday.steps;
					daNumber.setScore(steps);//本次跑步分数
					daNumber.setHistory(history);
					daNumber.setTarget(RentaviaCommonConstants.SPORT_TARGET);//目标值
					health_steps_text.setText(String.valueOf(steps));
					// Half a metre per step. 3000 steps gives 1500 m, shown as 1.5 km formatted
					// ".00", so "1.50Km". 1500 steps gives 750 m, shown as "750.0m" because a
					// double is concatenated.
					float distance = (float) (steps * 0.5);
					
					if (distance >= 1000) {
						float price = distance / 1000;
						DecimalFormat decimalFormat=new DecimalFormat(".00");//构造方法的字符格式这里如果小数不足2则补0
						String p=decimalFormat.format(price);//format 返回的是字符串
						health_distance_text.setText(p + "Km");
					} else {
						health_distance_text.setText(steps * 0.5 + "m");
					}
					
				}else {
					// No row for today shows zeros with the default target.
					daNumber.setScore(0);//本次跑步分数
					daNumber.setHistory(0);
					daNumber.setTarget(RentaviaCommonConstants.SPORT_TARGET);//目标值
					health_steps_text.setText("0");
					health_distance_text.setText("0m");
				}
			}
		}
	}

	/**
	 * Handler bound to the Looper of the thread that constructs the fragment. It receives replies
	 * from the step, reminder and target services.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case StepService.BABYCARE_STEP_INSTRUCTION_SUCC: // 获取计步
				// Waits 15 s, then requests today's steps only if this fragment is in the
				// foreground. The result comes back as GET_STEP_DAY_SUCC.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (AndroidUtil.isForeground(activity, HealthyGuideFragment.class.getName()))
						stepService.getDaySteps(RentaviaCommonConstants.DEVICE_ID, AndroidUtil.getCurrentDate());

					}
				}, 15 * 1000);

				break;
				
				case StepService.GET_STEP_DAY_SUCC: // 获取计步
						DetailStepforDay stepofday = (DetailStepforDay) msg.obj;
						AndroidUtil.toString(AndroidUtil.getDateAfter(AndroidUtil.toDate(AndroidUtil.getCurrentDate()), 0));
						if (stepofday != null) {
							// oldersteps is set only in onResume. Once a polled total differs from
							// it, each later result is redrawn too.
							if(stepofday.steps != oldersteps){
								int[] timeSteps = new int[] { stepofday.time0,
										stepofday.time1, stepofday.time2, stepofday.time3,
										stepofday.time4, stepofday.time5, stepofday.time6,
										stepofday.time7, stepofday.time8, stepofday.time9,
										stepofday.time10, stepofday.time11,stepofday.time12,
										stepofday.time13, stepofday.time14, stepofday.time15,
										stepofday.time16, stepofday.time17, stepofday.time18,
										stepofday.time19, stepofday.time20, stepofday.time21,
										stepofday.time22,stepofday.time23 };
								int history = 0;
								for (int i = 0; i < timeSteps.length; i++) {
									if (timeSteps[i] > history) {
										history = timeSteps[i];
									}
								}
								int steps = stepofday.steps;
								daNumber.setScore(steps);//本次跑步分数
								daNumber.setHistory(history);
								health_steps_text.setText(String.valueOf(steps));
								// Always in metres here, with no km switch. For example, 3000
								// steps shows "1500.0m".
								health_distance_text.setText(steps * 0.5 + "m");
								// A queued poll is replaced by one from this result, so polling
								// goes on after a change too while the screen stays open.
								handler.removeMessages(StepService.BABYCARE_STEP_INSTRUCTION_SUCC);
								handler.sendEmptyMessageDelayed(StepService.BABYCARE_STEP_INSTRUCTION_SUCC, 10 * 1000);
							}else {
								// Unchanged or missing results still queue the next poll, so the
								// cycle continues.
								handler.sendEmptyMessageDelayed(StepService.BABYCARE_STEP_INSTRUCTION_SUCC, 10 * 1000);
							}
							
						}else {
							handler.sendEmptyMessageDelayed(StepService.BABYCARE_STEP_INSTRUCTION_SUCC, 10 * 1000);
						}
					
					break;

				case GolderYearServiceRemind.GOLDER_YEAR_HEALTH_OTHER_LIST:
					// 网络请求提醒成功
					// 其实你可以通过msg去得到HealthyRemind
					HealthyRemind healthyRemind = (HealthyRemind) msg.obj;
					ArrayList<Remind_TakePills> medicineViews = healthyRemind.medicineViews;
					ArrayList<Remind_Sleep> alarmViews = healthyRemind.alarmViews;

					ArrayList<Remind_Sport> motionViews = healthyRemind.motionViews;

					ArrayList<Remind_Other> otherViews = healthyRemind.otherViews;

					adapter1 = new AdapterGolderYearRemindTakePills(activity,medicineViews);
					medicine_health_listview.setAdapter(adapter1);
					adapter2 = new AdapterGolderYearRemindSleep(activity,alarmViews);
					sleep_health_listview.setAdapter(adapter2);
					adapter3 = new AdapterGolderYearRemindSport(activity,motionViews);
					sport_health_listview.setAdapter(adapter3);
					adapter4 = new AdapterGolderYearRemindOther(activity,otherViews);
					other_health_listview.setAdapter(adapter4);
					medicine_health_listview.setOverScrollMode(View.OVER_SCROLL_NEVER);
					sleep_health_listview.setOverScrollMode(View.OVER_SCROLL_NEVER);
					sport_health_listview.setOverScrollMode(View.OVER_SCROLL_NEVER);
					other_health_listview.setOverScrollMode(View.OVER_SCROLL_NEVER);
					// Each header is made visible only when its list has items, and is never
					// hidden again here. The fourth list has no header toggled.
					if(medicineViews != null && medicineViews.size() != 0)
					medicine_health_listview_fg.setVisibility(View.VISIBLE);
					if(alarmViews != null && alarmViews.size() != 0)
					sleep_health_listview_fg.setVisibility(View.VISIBLE);
					if(motionViews != null && motionViews.size() != 0)
					sport_health_listview_id.setVisibility(View.VISIBLE);
				break;

			case GolderYearService.STEPTARGET:
				// The target is saved under "w8_sports_target" and shown on the arc and in the
				// target text, which has the step unit appended.
				int sportTarget = (Integer) msg.obj;
				SharedPreferencesUtils.put(activity, "w8_sports_target", sportTarget);
				daNumber.setTarget(sportTarget);//目标值
				health_target_steps_text.setText(sportTarget + activity.getResources().getString(R.string.step));
			break;

		
			default:
			
				break;

			}
		}

	};

	@Override
	public void onPause() {
		super.onPause();
		// This removes only queued poll messages. A Runnable already posted during the 15 s wait
		// does not carry this what and still runs, gated by the foreground check.
		handler.removeMessages(StepService.BABYCARE_STEP_INSTRUCTION_SUCC);
	}


	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// The panel becomes visible on any touch event. The UP and CANCEL branches may hide it
		// again.
		llWalkSteps.setVisibility(View.VISIBLE);
		float currentTb = daNumber.getTb();
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) daNumber.getLayoutParams();

		float rawY = event.getRawY();
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			preY = rawY;
			break;

		case MotionEvent.ACTION_MOVE:
			float differ = rawY - preY;
			preY = rawY;
			// Drag distance is scaled down by 20. For example, moving 100 px down raises tb by 5,
			// and moving up lowers it.
			float newTb = currentTb + differ / 20f;
			daNumber.setTb(newTb);
			LogUtil.i(TAG,"onTouch tb:" + newTb);
			break;

		case MotionEvent.ACTION_UP:
			// On release, tb above 60% of the starting tb snaps back to tb, hides the panel and
			// sets isOpen. Otherwise tb snaps to 0, the panel shows, and isOpen clears. For
			// example, with tb 20 the threshold is 12.
			if (currentTb > tb * 0.6) {// 隐藏
				daNumber.setTb(tb);
				currentTb = 20.0f;
				llWalkSteps.setVisibility(View.INVISIBLE);
				isOpen = true;
			} else { // 显示
				currentTb = 0.0f;
				daNumber.setTb(currentTb);
				llWalkSteps.setVisibility(View.VISIBLE);
				isOpen = false;
			}
			break;

		case MotionEvent.ACTION_CANCEL:
			// Same choice as on release, except the hidden state sets tb to a fixed 20.0f rather
			// than the stored tb.
			if (currentTb > tb * 0.6) {// 隐藏
				daNumber.setTb(20.0f);
				currentTb = 20.0f;
				llWalkSteps.setVisibility(View.INVISIBLE);
				isOpen = true;
			} else { // 显示
				currentTb = 0.0f;
				daNumber.setTb(currentTb);
				llWalkSteps.setVisibility(View.VISIBLE);
				isOpen = false;
			}
			break;

		}
		LogUtil.i(TAG,"onTouch params.height:" + params.height);
		// The params are set back unchanged, which requests a new layout pass for the arc.
		daNumber.setLayoutParams(params);
		// Panel alpha is 1 - currentTb/tb: fully opaque at 0 and transparent at tb. During MOVE,
		// currentTb is the value from before this move. After the hide branch it is 20, so alpha
		// is 1 - 20/tb.
		llWalkSteps.setAlpha(1.0f - currentTb / tb);
		return true;

	}

	@Override
	public void onClick(View view) {
		// Without a bound device, either clickable view offers binding instead of opening its
		// screen.
		if (TextUtils.isEmpty(RentaviaCommonConstants.DEVICE_ID)) {
			showAddDialog();
		} else {		
		//设置计步目标和通知设置
		int id = view.getId();
		if(id==R.id.siv_notify_set)
		{
			startActivity(new Intent(activity,RemindActivity.class));
		}
		//计步详情
		if(id==R.id.da_number)
		{
			startActivity(new Intent(activity,BabyCareStepActivity.class));
		}
		}
	}
	/**
	 * Confirm opens AddWatchActivity and closes the dialog; cancel only closes it.
	 */
	private void showAddDialog() {
		final TitleSureAndCancelDialog sureandcanceldialog = new TitleSureAndCancelDialog(activity,
				R.layout.dialog_sure_and_cancel, R.style.Theme_dialog);
		sureandcanceldialog.setsure_and_cancel_title_text(activity.getResources().getString(R.string.no_device) + "，"
				+ activity.getResources().getString(R.string.goto_bind_now) + "？");
		sureandcanceldialog.setSureListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent add_intent = new Intent();
				add_intent.setClass(activity, AddWatchActivity.class);
				startActivity(add_intent);
				sureandcanceldialog.dismiss();
			}
		});
		sureandcanceldialog.setCancleListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sureandcanceldialog.dismiss();
			}
		});
		sureandcanceldialog.show();
	}
	

}
