/*
 * Shows today's step count and hourly peak on the arc view, plus four lists of health reminders.
 * When the host is a BaseFragmentActivity, onResume asks the reminder service for the lists, shows
 * the hourly step record from the local database and starts a network request whose callback
 * overwrites those step values. The handler builds the list adapters when a reminder message
 * arrives. Dragging on the root view, or on the reminder list container while open, changes the
 * arc's tb value, and on release it snaps open or closed, with the walk-steps panel and its alpha
 * following. Tapping the arc or the notify item opens another activity.
 */
package com.lanlevo.fragment.healthy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.lanlevo.R;
import com.rentavia.vwo.activity.BabyCareStepActivity;
import com.rentavia.vwo.activity.lang.BaseFragmentActivity;
import com.lanlevo.activity.peng.RemindActivity;
import com.rentavia.vwo.adapter.AdapterGolderYearRemindOther;
import com.rentavia.vwo.adapter.AdapterGolderYearRemindSleep;
import com.rentavia.vwo.adapter.AdapterGolderYearRemindSport;
import com.rentavia.vwo.adapter.AdapterGolderYearRemindTakePills;
import com.rentavia.vwo.fragment.BaseFragment;
import com.rentavia.vwo.http.GetBabyStepsDayVolleyHttp;
import com.rentavia.vwo.modle.DetailStepforDay;
import com.rentavia.vwo.modle.HealthyRemind;
import com.rentavia.vwo.modle.Remind_Other;
import com.rentavia.vwo.modle.Remind_Sleep;
import com.rentavia.vwo.modle.Remind_Sport;
import com.rentavia.vwo.modle.Remind_TakePills;
import com.lanlevo.service.GolderYearServiceRemind;
import com.rentavia.vwo.sqlite.dao.BabayStepsdetailDBDao;
import com.rentavia.vwo.util.AndroidUtil;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.view.HealthDayArc;
import com.rentavia.vwo.view.SetItemView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HealthyGuideFragment extends BaseFragment implements View.OnTouchListener, View.OnClickListener {

	private static final String TAG = "HealthyGuideFragment";
	
	private Activity activity;
	private HealthDayArc daNumber;
	private View view;
	private RequestQueue mRequestQueue;
	private TextView health_steps_text;
	private TextView health_distance_text;
	private TextView health_target_steps_text;
	private BabayStepsdetailDBDao babaystepsdetaildbdao;
	/** 闹钟、服药、运动提醒列表控件*/
	private LinearLayout llContent;
	private LinearLayout llWalkSteps;
	private SetItemView siv_notify_set;
	private GolderYearServiceRemind golderyearserviceremind;
	private ListView medicine_health_listview,sleep_health_listview,sport_health_listview,other_health_listview;
	
	/**
	 * The arc's tb value when the view is first built. onTouch uses it as the fully open
	 * reference, both for the 60% snap threshold and as the divisor for the panel alpha.
	 */
	private float tb;
	/**
	 * Only GOLDER_YEAR_HEALTH_OTHER_LIST is handled, and msg.obj must then be a HealthyRemind or
	 * the cast fails. Each message replaces all four adapters with new ones built from the new
	 * lists.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GolderYearServiceRemind.GOLDER_YEAR_HEALTH_OTHER_LIST:
				HealthyRemind healthyRemindList = (HealthyRemind) msg.obj;		// 获取 健康提醒 列表
				ArrayList<Remind_TakePills> medicineViews = healthyRemindList.medicineViews;	// 吃药提醒列表
				ArrayList<Remind_Sleep> alarmViews = healthyRemindList.alarmViews;				// 睡觉提醒列表
				ArrayList<Remind_Sport> motionViews = healthyRemindList.motionViews;			// 运动提醒列表
				ArrayList<Remind_Other> otherViews = healthyRemindList.otherViews;				// 其他提醒列表
				
				medicine_health_listview.setAdapter(new AdapterGolderYearRemindTakePills(activity, medicineViews));
				sleep_health_listview.setAdapter(new AdapterGolderYearRemindSleep(activity, alarmViews));
				sport_health_listview.setAdapter(new AdapterGolderYearRemindSport(activity, motionViews));
				other_health_listview.setAdapter(new AdapterGolderYearRemindOther(activity, otherViews));
				
				medicine_health_listview.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
				sleep_health_listview.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
				sport_health_listview.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
				other_health_listview.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	public void onAttach(Activity activity) {
		// Kept before onCreateView runs, because inflation, the DAO, the reminder service and
		// every adapter are built with this activity.
		this.activity = activity;
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the root's layout params do not come from the container.
		view = View.inflate(activity,R.layout.fragment_healthy_guide, null);
		daNumber = (HealthDayArc) view.findViewById(R.id.da_number);
		llContent = (LinearLayout) view.findViewById(R.id.health_list_ll);
		llWalkSteps = (LinearLayout) view.findViewById(R.id.ll_walk_steps);
		siv_notify_set = (SetItemView) view.findViewById(R.id.siv_notify_set);
		siv_notify_set.setOnClickListener(this);
		daNumber.setOnClickListener(this);
		
		medicine_health_listview = (ListView) view.findViewById(R.id.medicine_health_listview);
		sleep_health_listview = (ListView) view.findViewById(R.id.sleep_health_listview);
		sport_health_listview = (ListView) view.findViewById(R.id.sport_health_listview);
		other_health_listview = (ListView) view.findViewById(R.id.other_health_listview);
		
		health_steps_text = (TextView) view.findViewById(R.id.health_steps_text);
		health_distance_text = (TextView) view.findViewById(R.id.health_distance_text);
		
		health_target_steps_text = (TextView) view.findViewById(R.id.health_target_steps_text);
		health_target_steps_text.setText(RentaviaCommonConstants.SPORT_TARGET+activity.getResources().getString(R.string.step));
		
		babaystepsdetaildbdao = BabayStepsdetailDBDao.getInstants (activity);
		// The app's one request queue, so a new view starts no queue of its own
		mRequestQueue = RentaviaCommonConstants.mQueue;
		
		// The service gets this fragment's handler, so reminder results reach handleMessage above.
		golderyearserviceremind = new GolderYearServiceRemind(activity, handler);
		
		view.setOnTouchListener(this);
		// Read after inflation to capture the arc's starting (open) position, before any drag
		// changes it.
		tb = daNumber.getTb();
		// While open, touches on the list area feed the drag logic and are consumed. While closed,
		// this returns false, so the lists get normal touch and scroll handling.
		llContent.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (isOpen) { // 打开状态
					HealthyGuideFragment.this.onTouch(v, event);
				}
				return isOpen;
			}
		});
		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
		// All title setup and data loading sits inside this check, so any other host activity
		// shows no steps or reminders.
		if (activity instanceof BaseFragmentActivity) {
			((BaseFragmentActivity) activity).setTitle(getResources().getString(R.string.healthy));
			((BaseFragmentActivity) activity).setTitleBarCancleType(3);
			((BaseFragmentActivity) activity).setTitleBarSureType(4,null);
			
			// 获取健康提醒列表
			golderyearserviceremind.getHealthRemindList(RentaviaCommonConstants.DEVICE_ID);
			
			String dateStrInfo=AndroidUtil.getCurrentDate();
			// The date is converted with a zero-day offset and back, so the string ends up in the
			// format AndroidUtil.toString produces, which both the request and the database key
			// use.
			dateStrInfo=AndroidUtil.toString(AndroidUtil.getDateAfter(AndroidUtil.toDate(dateStrInfo),0));
			
			// parseInt throws if DEVICE_ID is not numeric. The number is turned back into a string
			// for the request.
			int deviceId=Integer.parseInt(RentaviaCommonConstants.DEVICE_ID);
			// The request is asynchronous. The database values below are shown at once and are
			// replaced when the callback runs.
			getDaySteps(deviceId+"", dateStrInfo);	// 获取当天运动步数
			
			// Daily records are looked up by the date at midnight plus the device id.
			DetailStepforDay daySteps = babaystepsdetaildbdao.getDayDetailSteps(dateStrInfo+" 00:00:00", deviceId);
			if (daySteps!=null) {
				// 小时各个时间段的步数
				int[] stepsdetial = new int[]{daySteps.time0,daySteps.time1,daySteps.time2,daySteps.time3,daySteps.time4,daySteps.time5,daySteps.time6,daySteps.time7,
						daySteps.time8,daySteps.time9,daySteps.time10,daySteps.time11,daySteps.time12,daySteps.time13,daySteps.time14,daySteps.time15,daySteps.time16,
						daySteps.time17,daySteps.time18,daySteps.time19,daySteps.time20,daySteps.time21,daySteps.time22,daySteps.time23};
				// 最高步数
				int history = 0;
				// The peak is the largest hourly count. With hours {0, 300, 1200, 800} the history
				// becomes 1200, and an all-zero day stays at 0.
				for (int i = 0; i < stepsdetial.length; i++) {
					if (stepsdetial[i]>history) {
						history = stepsdetial[i];
					}
				}
				// 总的步数
				int stepsum = daySteps.steps;
				
				daNumber.setScore(stepsum);
				daNumber.setHistory(history);		// 设置最高纪录,计算进度使用
				
				health_steps_text.setText(stepsum+"");
				// The distance shows the step count with an "m" suffix, so 5000 steps displays as
				// "5000m".
				health_distance_text.setText(stepsum+"m");
			}else{
				daNumber.setScore(0);
				daNumber.setHistory(0);
				health_steps_text.setText("0");
				health_distance_text.setText("0m");
			}
		}
	}
	/**
	 * Starts open, matching the arc at the tb captured in onCreateView.
	 */
	private boolean isOpen = true;
	private float preY = 0;
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The panel is made visible on every touch so its alpha fade can be seen during a drag.
		llWalkSteps.setVisibility(View.VISIBLE);
		// This local tb shadows the field. Below, this.tb is the open reference and tb is the
		// current position.
		float tb = daNumber.getTb();
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) daNumber.getLayoutParams();
		float y = event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			preY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// Raw screen Y is used so the arc moving does not shift the coordinates. Each move
			// adds a twentieth of the finger travel, so 100 px downward raises tb by 5.
			float dy = y-preY;
			preY = y;
			tb = tb+(dy/20);
			daNumber.setTb(tb);
			LogUtil.i(TAG, "onTouch tb:"+tb);
			break;
		case MotionEvent.ACTION_UP:
			// If this.tb is 40, a release above 24 snaps back open and hides the panel. Anything
			// lower closes the arc to 0, shows the panel and sets isOpen false, which lets the
			// list container stop consuming touches.
			if (tb>this.tb*0.6) {
				daNumber.setTb(this.tb);
				tb = 20;
				llWalkSteps.setVisibility(View.INVISIBLE);
				isOpen = true;
			}else{
				tb = 0;
				daNumber.setTb(0);
				isOpen = false;
				llWalkSteps.setVisibility(View.VISIBLE);
			}
			break;
		// A cancelled gesture snaps the same way as a release, so the arc never stays part-way.
		case MotionEvent.ACTION_CANCEL:
			if (tb>this.tb*0.6) {
				daNumber.setTb(this.tb);
				tb = 20;
				llWalkSteps.setVisibility(View.INVISIBLE);
				isOpen = true;
			}else{
				tb = 0;
				daNumber.setTb(0);
				llWalkSteps.setVisibility(View.VISIBLE);
				isOpen = false;
			}
			break;
		}
		LogUtil.i(TAG, "onTouch params.height:"+params.height);
		// The params are unchanged, but setting them again requests a new layout of the arc.
		daNumber.setLayoutParams(params);
		// With this.tb at 40 and tb at 10, alpha is 0.75. After a close, tb is 0 and the panel is
		// fully opaque.
		llWalkSteps.setAlpha(1.0f-tb/this.tb);	// 不透明度计算
		// Every event is consumed, so this view keeps receiving the MOVE and UP events of the
		// gesture it started.
		return true;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.siv_notify_set:
				startActivity(new Intent(activity,RemindActivity.class));
				break;
			case R.id.da_number:	// 点击 弹出 步数详情 界面
				startActivity(new Intent(activity, BabyCareStepActivity.class));
				break;
		default:
			break;
		}
	}
	
	/**
	 * 
	 * 获取小孩当天的步数
	 */
	private void getDaySteps(String deviceId,String day) {
		// The device id and day sent with the request.
		final Map<String, String> map = new HashMap<String, String>();
		map.put("deviceId", deviceId);
		map.put("day", day);
		
		String url = "http://steps.example:8090/hm/device/steps/day";
		// Uses the shared request queue taken in onCreateView.
		GetBabyStepsDayVolleyHttp getbabystepsdayvolleyhttp = new GetBabyStepsDayVolleyHttp(getActivity(),mRequestQueue);
		getbabystepsdayvolleyhttp.setCallback(new GetBabyStepsDayVolleyHttp.SongListCallBack() {
			
			@Override
			public void getSongCallback(JSONObject jo) {
				try {
					// The expected response holds a success flag and a data array whose first
					// element has steps and detailsJson. detailsJson is keyed by hour strings from
					// "0:00:00" to "23:00:00", and any missing hour key reads as 0 through optInt.
					if (jo.optBoolean("success")) {
						JSONArray ja = jo.getJSONArray("data");
						JSONObject json = ja.getJSONObject(0);
						
						int stepsum = json.optInt("steps");
						
						// An empty data array or a missing detailsJson throws a JSONException
						// here, and the catch below then shows zeros.
						JSONObject detailsJson = json.getJSONObject("detailsJson");
						
						// 最高步数
						int history = 0;
						if (detailsJson!=null) {
							int[] stepsdetial = new int[]{detailsJson.optInt("0:00:00"),detailsJson.optInt("1:00:00"),detailsJson.optInt("2:00:00"),detailsJson.optInt("3:00:00"),
													detailsJson.optInt("4:00:00"),detailsJson.optInt("5:00:00"),detailsJson.optInt("6:00:00"),detailsJson.optInt("7:00:00"),
													detailsJson.optInt("8:00:00"),detailsJson.optInt("9:00:00"),detailsJson.optInt("10:00:00"),detailsJson.optInt("11:00:00"),
													detailsJson.optInt("12:00:00"),detailsJson.optInt("13:00:00"),detailsJson.optInt("14:00:00"),detailsJson.optInt("15:00:00"),
													detailsJson.optInt("16:00:00"),detailsJson.optInt("17:00:00"),detailsJson.optInt("18:00:00"),detailsJson.optInt("19:00:00"),
													detailsJson.optInt("20:00:00"),detailsJson.optInt("21:00:00"),detailsJson.optInt("22:00:00"),detailsJson.optInt("23:00:00")};
							
							for (int i = 0; i < stepsdetial.length; i++) {
								if (history<stepsdetial[i]) {
									history = stepsdetial[i];
								}
							}
						}
						
						// These values replace the ones shown from the database in onResume.
						daNumber.setScore(stepsum);
						daNumber.setHistory(history);	// 设置最高纪录
						
						health_steps_text.setText(stepsum+"");
						health_distance_text.setText(stepsum+"m");
					}else{
						// An unsuccessful response clears the display to zero, even if the
						// database had shown steps.
						daNumber.setScore(0);
						daNumber.setHistory(0);
						health_steps_text.setText("0");
						health_distance_text.setText("0m");
					}
				} catch (Exception e) {
					// Any parsing failure also resets the arc and both texts to zero.
					daNumber.setScore(0);
					daNumber.setHistory(0);
					health_steps_text.setText("0");
					health_distance_text.setText("0m");
				}
			}
		});
		getbabystepsdayvolleyhttp.addJsonObjectRequest(url, map);
	}
}
