/*
 * Shows the selected watch's last reported position on a 2D map, today's step count, and entry
 * points for chat, calling, remote listening, fences, contacts and settings. One main-thread
 * Handler drives the screen. LOCATIONHANDLER polls DeviceService, every minute normally and every
 * 5 s after a locate request, and each MESSAGE_LOCATION_INFO reply is turned into a Position and a
 * custom marker. StepService replies land in the same Handler, and an unchanged count schedules
 * another read. Touching the map pauses camera following until MOVE_MAP_TO_CENTER fires 10 s after
 * release. onResume starts these loops and onPause drops their queued messages; position, latLng,
 * getDeviceLocationPressed, canMoveCamera and isFirst are shared by the Handler, the click
 * handlers and the marker and info-window callbacks.
 */
package com.rentavia.vwo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMap.OnMapClickListener;
import com.amap.api.maps2d.AMap.OnMarkerClickListener;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.activity.lang.AddWatchActivity;
import com.rentavia.vwo.activity.lang.GoldYearsSetActivity;
import com.rentavia.vwo.activity.peng.GolderYearPrivateChatActivity;
import com.rentavia.vwo.activity.peng.NoticesActivity;
import com.rentavia.vwo.http.InstructionVolleyHttp;
import com.rentavia.vwo.http.InstructionVolleyHttp.InstructionCallback;
import com.rentavia.vwo.http.VolleyJsonUtil;
import com.rentavia.vwo.modle.DetailStepforDay;
import com.rentavia.vwo.modle.Device;
import com.rentavia.vwo.modle.DeviceLocationInfo;
import com.rentavia.vwo.modle.Position;
import com.rentavia.vwo.service.DeviceService;
import com.rentavia.vwo.service.ImageService;
import com.rentavia.vwo.service.StepService;
import com.rentavia.vwo.sqlite.dao.BabayStepsdetailDBDao;
import com.rentavia.vwo.util.AndroidUtil;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.ListenerUtil;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.util.SpUtil;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.PopupWindowBabyCareMenu;
import com.rentavia.vwo.view.dialog.InputDialog;
import com.rentavia.vwo.view.dialog.TitleSureAndCancelDialog;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/***
 * 关爱首页：地图定位、计步、通话与监听入口
 * 
 */
@SuppressLint("HandlerLeak")
public class BabyCareActivity extends BaseActivity implements OnClickListener, OnGeocodeSearchListener, OnMapClickListener, PopupWindowBabyCareMenu.BabyCareMenuCallbick, AMap.InfoWindowAdapter,AMap.OnInfoWindowClickListener, AMap.OnMapTouchListener {
	private static final String TAG = "BabyCareActivity";
	
	/***开机加载对话框的判断**/
	public static final String CARENOTFirst="care_not_first";
	
	/***头部***/
	private ViewTitleBar viewtitle_baby_care;
	/**
	 * The listen button is disabled while TimeCount runs, so a second listen request cannot be
	 * sent until the 30 s countdown ends.
	 */
	private ImageView imagev_baby_care_chat,imagev_baby_care_listen;
	private ImageView imagev_baby_care_call;
	/***地图显示和类型选择**/
	private MapView mMapView;  
	private AMap mAMap;  
	/**底部图标**/
	private ImageView	image_nurse_add_position,image_nurse_add_per,image_nurse_location;
	/**
	 * The step area and its reflection are hidden by setWatchType for the w6 and w1s watch types
	 * and shown for w7, w7s and w8.
	 */
	private View step_in,step_in_daoying;	
	/**
	 * Shows the seconds left in the listen countdown; TimeCount makes it visible on each tick and
	 * hides it on finish.
	 */
	private TextView tv_listen_time_count;
	/**上一次跟新时间**/
	private String preReportedDate = "";
	/***设备ID***/
	private int deviceId = -1;
	/**
	 * Constructed with updateLocationHandler, so its location results come back as
	 * MESSAGE_LOCATION_INFO messages.
	 */
	private DeviceService deviceService;
	/***坐标转换**/
	private GeocodeSearch geocoderSearch;  
	/**
	 * The last location turned into a Position by the Handler; it is null until the first usable
	 * location arrives, and the marker callbacks read it when they run, not when they are created.
	 */
	private Position position;
	ImageRequest imageRequest;
	/**
	 * Replaced on every marker draw; mAMap.clear() runs first, so the map holds at most one device
	 * marker drawn by this class.
	 */
	private Marker mMarker;
	/** 使用SharedPreferences保存用户设置 **/
	private SharedPreferences sp;
	
	/**计步**/
	private TextView step_in_show_tv;
	/**
	 * Constructed with updateLocationHandler, so day-step results arrive in the GET_STEP_DAY_SUCC
	 * case.
	 */
	private StepService stepService;
	private BabayStepsdetailDBDao babaystepsdbdao;
	
	/***监听倒计时**/
	private TimeCount mTimeCount;
	/**
	 * Created in onCreate; updateLocation returns at once if it is still null.
	 */
	private RequestQueue mRequestQueue;
	private Activity mActivity;
	private CheckBox checkbox_map_type;
	/**
	 * Time of the last back press; a second press within 2000 ms of it exits the app.
	 */
	private long mExitTime;
	/**
	 * Message code for one location poll; each time it is handled it re-posts itself, which forms
	 * the polling loop.
	 */
	private static final int LOCATIONHANDLER = 0x110;
	
	/**
	 * Message code that turns camera following back on and recenters on the last fix after the
	 * user stops touching the map.
	 */
	private static final int MOVE_MAP_TO_CENTER = 0x03e7;
	
	
	//地图初始的默认位置
	private LatLng defaultPossiton;
	/**
	 * Captured with defaultPossiton in onCreate before any camera move, and used to reset the view
	 * when there is no device or no usable location.
	 */
	private float defaultZoom;

	/**
	 * Starts at 48 so the first poll uses the one-minute interval. A successful locate request
	 * resets it to 0, and the Handler then polls every 5 s while it climbs back to 48: 48 polls,
	 * about 4 minutes. At counts 6, 12, and so on, a still-pending request is cleared with a
	 * failure toast.
	 */
	private int getLocationCount = 48;
	
	/**
	 * Cleared on every map touch and set again by MOVE_MAP_TO_CENTER and onResume; while false,
	 * new locations move the marker but not the camera.
	 */
	private boolean canMoveCamera = true;

	/***监听倒计时总时长***/
	private static final int TIME = 1000 * 30;
	/**
	 * Created during field initialisation on the main thread, so all message cases below run on
	 * the UI thread and can touch views directly.
	 */
	@SuppressLint("HandlerLeak")
	private Handler updateLocationHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			//更新步数
			case StepService.GET_STEP_DAY_SUCC:
				 // Holds the steps stored for the day; the label keeps only the number as text.
				 DetailStepforDay dspd=(DetailStepforDay) msg.obj;
				 // The label text is compared as a string with the new count, so "0" and a count
				 // of 0 count as unchanged.
				 String  oldStep=(String) step_in_show_tv.getText();
				 // An unchanged step count schedules another read: 10 s here plus the 15 s delay
				 // under BABYCARE_STEP_INSTRUCTION_SUCC, so about 25 s. A changed count updates the label
				 // and drops a pending BABYCARE_STEP_INSTRUCTION_SUCC message, which ends the loop until
				 // a new GET_STEP_DAY_SUCC arrives.
				 if(!TextUtils.isEmpty(oldStep) && oldStep.equals(dspd.steps+"")){
			    	updateLocationHandler.sendEmptyMessageDelayed(StepService.BABYCARE_STEP_INSTRUCTION_SUCC, 10000);
				 }else{
					 step_in_show_tv.setText(dspd.steps+"");
					 // This removes only the queued BABYCARE_STEP_INSTRUCTION_SUCC message. A Runnable
					 // already posted under it still runs.
					 removeMessages(StepService.BABYCARE_STEP_INSTRUCTION_SUCC);
				 }
				break;
			//循环读取步数
			case StepService.BABYCARE_STEP_INSTRUCTION_SUCC:
					// The Runnable is posted without a message code, so only the foreground check
					// inside it stops it after onPause.
					updateLocationHandler.postDelayed(new Runnable() {  
				        @Override  
				        public void run() {  
				        	// The posted Runnable survives removeMessages(BABYCARE_STEP_INSTRUCTION_SUCC)
				        	// in onPause. This check keeps it from requesting steps while another
				        	// activity is in front.
				        	if(AndroidUtil.isForeground(BabyCareActivity.this, BabyCareActivity.class.getName())){
				        		// The device id is read when the Runnable runs, so a device
				        		// switched in the meantime is the one queried.
				        		stepService.getDaySteps(sp.getString("last_device_id", ""),AndroidUtil.getCurrentDate());
				        	}
				        }  
				    }, 15000);  
				break;

			// Each reply from deviceService.getDeviceLocation() lands here and rebuilds position
			// from scratch.
			case DeviceService.MESSAGE_LOCATION_INFO: {// 获取位置
				DeviceLocationInfo.DeviceLocation location = (DeviceLocationInfo.DeviceLocation) msg.obj;
				// A null location or an empty lat counts as no fix; the else branch then clears
				// the map and returns the camera to the defaults from onCreate.
				if ( location!= null && !TextUtils.isEmpty(location.lat)) {
					position = new Position();
					position.deviceid = SpUtil.getInstance(BabyCareActivity.this).getSelectedDeviceID();
					position.name = SpUtil.getInstance(BabyCareActivity.this).getSelectedDeviceName();
					position.lng = Double.parseDouble(location.lng);
					position.lat = Double.parseDouble(location.lat);
					position.strStatus = location.online;
					// online has to be a numeric string, for example "2", which gives intStatus 2
					// and the offline label below.
					position.intStatus = Integer.parseInt(location.online);
					position.time = location.reportedDate;
					position.type = location.type;
					//更新地址
					position.addresstitle = location.addressTitle;
					
					// A reportedDate different from the previous one means the watch sent a fresh
					// fix, which ends the locating state. The first report after start has no
					// previous date and leaves the flag unchanged.
					if (!TextUtils.isEmpty(preReportedDate) && !preReportedDate.equals(location.reportedDate)) {
						getDeviceLocationPressed = false;
					}
					preReportedDate = location.reportedDate;
					
					Log.d(TAG, "position.lng = " + position.lng);
					Log.d(TAG, "position.lat = " + position.lat);
					
					// Kept in a field so the locate button and MOVE_MAP_TO_CENTER can recenter on
					// the latest fix.
					latLng = new LatLng(position.lat, position.lng);
					
					// The camera follows new fixes only while the user is not interacting with the
					// map.
					if(canMoveCamera){
						mAMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
						
					}
					

					String strStatus = "";
					// Only status 2 is shown as offline; 1 and every other value, such as 0 or 3,
					// fall through to the movement label.
					switch (position.intStatus) {
					case 1:
						// 移动
						strStatus = getResources().getString(R.string.movement);
						break;
						
					case 2:
						//离线
						strStatus = getResources().getString(R.string.offline);
						break;

					default:
						strStatus = getResources().getString(R.string.movement);
						break;
					}

					// The returned view is not used here; the marker appears later, when the
					// avatar load callback adds it.
					createNewCustomMarker(strStatus, position.addresstitle);

				} else {
					if (mAMap != null) {
						mAMap.clear();
						
						mAMap.moveCamera(CameraUpdateFactory.changeLatLng(defaultPossiton));
						mAMap.moveCamera(CameraUpdateFactory.zoomTo(defaultZoom));
					}
				}
			}
				break;
				
			case LOCATIONHANDLER: {
				// Removing queued polls first keeps a single loop. For example, the 5 s poll
				// posted by updateLocation drops a pending one-minute poll when it fires.
				updateLocationHandler.removeMessages(LOCATIONHANDLER);
				LogUtil.i(TAG, "getDeviceLocationPressed:" + getDeviceLocationPressed);
				// Fast polling continues while a locate request is pending or the count is under
				// 48. Trace after a successful request: counts 1 to 5 poll every 5 s, count 6
				// clears the pending flag and shows the failure toast, counts 7 to 48 keep the 5 s
				// pace, then the one-minute interval resumes.
				if (getDeviceLocationPressed || getLocationCount < 48) {
					getLocationCount++;
					if (getDeviceLocationPressed && getLocationCount % 6 == 0) {
						getDeviceLocationPressed = false;
						ToastUtil.showToast(mActivity, R.string.babycare_getlocation_fail, 5000);
					}
					updateLocationHandler.sendEmptyMessageDelayed(LOCATIONHANDLER, 5000);
				} else {
					updateLocationHandler.sendEmptyMessageDelayed(LOCATIONHANDLER, 1 * 60000);
				}
				// A poll is issued on every tick, whichever interval is scheduled next.
				getDeviceLocation();
			}
				break;
				
				
			case MOVE_MAP_TO_CENTER: {
				updateLocationHandler.removeMessages(MOVE_MAP_TO_CENTER);
				// Restoring follow mode here lets later location updates move the camera again.
				canMoveCamera = true;
				
				if (latLng != null) {
					mAMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
				}
			}
				break;
			default:
				break;
			}
		};
	};
    
    /**
     * Whether the marker's info window is meant to be visible; the marker click handler toggles it
     * and a map click clears it.
     */
    private boolean isShowInfoWindow = true;
    
    /**
     * True from a successful CR instruction until a new reportedDate arrives or six fast polls
     * pass; while true, render appends a red locating line to the info window title.
     */
    private boolean getDeviceLocationPressed = false;
    
    /**
     * Time of the last locate attempt, used by updateLocation to drop requests that come less than
     * 5000 ms apart.
     */
    private long preCrTime = 0;

	private LatLng latLng;

	/**
	 * Set true in every onResume, so the first marker drawn after returning to the screen centers
	 * the map and zooms to level 15.
	 */
	private boolean isFirst = true;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baby_care_layout);
		
		stepService = new StepService(BabyCareActivity.this, updateLocationHandler);
		mRequestQueue = Volley.newRequestQueue(BabyCareActivity.this);
		
		mActivity = this;
		sp = getSharedPreferences("preferences_key", Context.MODE_PRIVATE);
	
		mMapView = (MapView) findViewById(R.id.baby_care_map);
		// MapView needs onCreate with the saved state before getMap() returns a usable map.
		mMapView.onCreate(savedInstanceState);
		mAMap = mMapView.getMap();
		
		// Read before any camera move, so this is the map's initial camera target and zoom.
		defaultPossiton = mAMap.getCameraPosition().target;
		defaultZoom = mAMap.getCameraPosition().zoom;
		/***获取最新位置**/
		deviceService = new DeviceService(updateLocationHandler);
		UiSettings uisettings = mAMap.getUiSettings();
		if(uisettings != null){
			uisettings.setZoomControlsEnabled(false);
		}
		// Tapping the marker toggles its info window. Returning true tells the map the click is
		// handled, so its own marker handling does not run.
		mAMap.setOnMarkerClickListener(new OnMarkerClickListener() {
			
			@Override
			public boolean onMarkerClick(Marker arg0) {
				if(isShowInfoWindow){
					mMarker.hideInfoWindow();
					isShowInfoWindow = false;
				}else{
					mMarker.showInfoWindow();
					isShowInfoWindow = true;
				}
				return true;
			}
		});
		mAMap.setInfoWindowAdapter(this);
		
		/**取当地的最后一次计步**/
		babaystepsdbdao = BabayStepsdetailDBDao.getInstants(mActivity);
		initView();
		// Created here, before onResume sends the first poll, because the first
		// MESSAGE_LOCATION_INFO goes to createNewCustomMarker, which uses imageService.
		imageService = new ImageService(updateLocationHandler);
		
		// Touch events drive canMoveCamera and MOVE_MAP_TO_CENTER through onTouch.
		mAMap.setOnMapTouchListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
		// Resetting isFirst makes the next drawn marker recenter and zoom again.
		isFirst = true;
		
		if(!TextUtils.isEmpty(sp.getString("last_device_id", ""))){
			// The stored id has to be numeric; deviceId stays -1 when nothing is stored.
			deviceId = Integer.valueOf(sp.getString("last_device_id", ""));
		}
		// Starts the poll loop at once; with getLocationCount at 48 and no pending request, the
		// next poll is a minute later.
		updateLocationHandler.sendEmptyMessage(LOCATIONHANDLER);
		
		if (mAMap == null) {
			mAMap = mMapView.getMap();
		}
		
		mAMap.setOnInfoWindowClickListener(this);
		mAMap.setOnMapClickListener(this);
		
		//加载对话框展示和设置
		if(!sp.getBoolean(CARENOTFirst, false) && !("w8".equals(RentaviaCommonConstants.getWatchType()))){
			showLoadDialog();
		}
		
		/*******************设置显示信息按钮状态*******************/
		if(!sp.contains(deviceId+","+"NOTICE_MESSAGE") && !sp.contains("NOTICE_APPLY")){
			viewtitle_baby_care.setSureImageViewDrawable(R.drawable.nav_more);
		}else{
			viewtitle_baby_care.setSureImageViewDrawable(R.drawable.nav_more_red_dot);
		}
		
		//请求历史计步
		String current_device_id = sp.getString("last_device_id", "");
		if(!TextUtils.isEmpty(current_device_id)){
			// The local step table is keyed by the day start, the current date followed by "
			// 00:00:00", and the device id; with no row the label shows "0" until the server
			// answers.
			DetailStepforDay today_steps = babaystepsdbdao.getDayDetailSteps(AndroidUtil.getCurrentDate()+" 00:00:00", Integer.parseInt(sp.getString("last_device_id", "")));
			if(today_steps !=null){
				step_in_show_tv.setText(today_steps.steps+"");
			}else{
				step_in_show_tv.setText("0");
			}
			// PEDO_REQ asks the watch to report its pedometer, then the day steps are requested;
			// that result reaches the GET_STEP_DAY_SUCC case and may start the reread loop.
			StepService.Instruction(sp.getString("last_device_id", ""),"PEDO_REQ", updateLocationHandler);
			stepService.getDaySteps(sp.getString("last_device_id", ""), AndroidUtil.getCurrentDate());
		}
		
		setWatchType();
		
		
		// 如果没有设备，则清layer
		if(TextUtils.isEmpty(RentaviaCommonConstants.DEVICE_ID)){
			if (mAMap != null) {
				mAMap.clear();
				
				mAMap.moveCamera(CameraUpdateFactory.changeLatLng(defaultPossiton));
				mAMap.moveCamera(CameraUpdateFactory.zoomTo(defaultZoom));
			}
		}
		
		// Follow mode is restored even if the user left while touching the map, since onPause
		// dropped the pending MOVE_MAP_TO_CENTER.
		canMoveCamera = true;
	}
	
	/**
	 * Passes the current watch type to the parent tab activity and sets the step area, chat
	 * button, listen button and title for it; unlisted types leave the views as they were. The
	 * parent is cast without a check, so this activity has to run inside MainTabActivity.
	 */
	private void setWatchType(){
		String device_model = sp.getString("device_model", "");
		String currentWatch = TextUtils.isEmpty(device_model)?RentaviaCommonConstants.CURRENT_DEFALT_WATCH:RentaviaCommonConstants.CURRENT_DEFALT_WATCH;
		MainTabActivity main_activity = (MainTabActivity)this.getParent();
		String type = RentaviaCommonConstants.getWatchType();
		main_activity.setWatchType(type);
		switch (type) {
		case "w6":
			step_in.setVisibility(View.GONE);
			step_in_daoying.setVisibility(View.GONE);
			imagev_baby_care_chat.setVisibility(View.GONE);
			viewtitle_baby_care.setTitle(R.string.baby_care);
			imagev_baby_care_listen.setVisibility(View.VISIBLE);
			break;
		case "w7":
		case "w7s":
			step_in.setVisibility(View.VISIBLE);
			step_in_daoying.setVisibility(View.VISIBLE);
			viewtitle_baby_care.setTitle(R.string.baby_care);
			imagev_baby_care_listen.setVisibility(View.VISIBLE);
			break;
		case "w8":
			step_in.setVisibility(View.VISIBLE);
			step_in_daoying.setVisibility(View.VISIBLE);
			viewtitle_baby_care.setTitle(R.string.care);
			// INVISIBLE rather than GONE keeps the listen button's space in the layout for w8.
			imagev_baby_care_listen.setVisibility(View.INVISIBLE);
			break;
		case "w1s":
			step_in.setVisibility(View.GONE);
			step_in_daoying.setVisibility(View.GONE);
			viewtitle_baby_care.setTitle(R.string.baby_care);
			imagev_baby_care_listen.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// MapView keeps its own state and needs each lifecycle call forwarded.
		mMapView.onSaveInstanceState(savedInstanceState);
	}
	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
		
		// Removing the three message codes stops the step reread, the location poll and the
		// pending recenter while the screen is hidden; onResume starts the poll again.
		updateLocationHandler.removeMessages(StepService.BABYCARE_STEP_INSTRUCTION_SUCC);
		updateLocationHandler.removeMessages(LOCATIONHANDLER);
		updateLocationHandler.removeMessages(MOVE_MAP_TO_CENTER);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
        mMapView.onDestroy();
    }

	/**控件初始化和事件设置**/
	private void initView() {
		/**头部**/
		viewtitle_baby_care= (ViewTitleBar) findViewById(R.id.viewtitle_baby_care);
		imagev_baby_care_chat=(ImageView) findViewById(R.id.imagev_baby_care_chat);
		imagev_baby_care_call=(ImageView) findViewById(R.id.imagev_baby_care_call);
		imagev_baby_care_listen=(ImageView) findViewById(R.id.imagev_baby_care_listen);
		
		/***底部**/
		step_in=findViewById(R.id.step_in);
		step_in_daoying= findViewById(R.id.step_in_daoying);
		step_in.setOnClickListener(this);
		step_in_show_tv=(TextView) findViewById(R.id.step_in_show_tv);
		image_nurse_add_position=(ImageView) findViewById(R.id.image_nurse_add_position);
		image_nurse_add_per=(ImageView) findViewById(R.id.image_nurse_add_per);
		image_nurse_location=(ImageView) findViewById(R.id.image_nurse_location);
		tv_listen_time_count = (TextView) findViewById(R.id.tv_listen_time_count);
		// Registers this activity as click listener for the six buttons; step_in was registered
		// separately above, and onClick dispatches on the view id.
		ListenerUtil.setListener(this, imagev_baby_care_chat,imagev_baby_care_call,imagev_baby_care_listen,image_nurse_add_position,image_nurse_add_per,image_nurse_location);
		

		// The left title button opens the settings screen. The type stored at
		// Device.DEVICE_MODILE[4] gets the GoldYears settings and every other type the baby-care
		// settings; without a device the bind prompt opens instead.
		viewtitle_baby_care.setCancleListen(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent set_intent = new Intent();
				if(Device.DEVICE_MODILE[4].equals(RentaviaCommonConstants.getWatchType())){
					set_intent.setClass(BabyCareActivity.this, GoldYearsSetActivity.class);
				}else{
					set_intent.setClass(BabyCareActivity.this, BabyCareSetActivity.class);
				}
				
				if(TextUtils.isEmpty(RentaviaCommonConstants.DEVICE_ID)){
					showAddDialog();
				}else{
					startActivity(set_intent);
				}
			}
		});
		
		viewtitle_baby_care.setSureListen(new OnClickListener() {//菜单设置
			@Override
			
			public void onClick(View arg0) {
				//设置更多的弹窗
				PopupWindowBabyCareMenu popupwindow = new PopupWindowBabyCareMenu(BabyCareActivity.this);
				// Focusable with a background drawable and outside touch enabled, the popup closes
				// when the user taps outside it.
				popupwindow.setFocusable(true);
				popupwindow.setBackgroundDrawable(new BitmapDrawable());
				popupwindow.setOutsideTouchable(true);
				popupwindow.setMenuCallback(BabyCareActivity.this);
				if(TextUtils.isEmpty(RentaviaCommonConstants.DEVICE_ID)){
					showAddDialog();
				}else{
					popupwindow.showAsDropDown(viewtitle_baby_care, 0, 0);
				}
			}
		});
		
		// 卫星图/普通地图切换
		checkbox_map_type = (CheckBox) findViewById(R.id.checkbox_map_type);
		// The checkbox state picks the map layer: checked is satellite, unchecked is the normal
		// map.
		checkbox_map_type.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					if (null != mAMap) {
						mAMap.setMapType(AMap.MAP_TYPE_SATELLITE);
					}
					
				}else{
					if (null != mAMap) {
						mAMap.setMapType(AMap.MAP_TYPE_NORMAL);
					}
				}
			}				
		});
	}

	/****控件和事件设置END*****/
	
	/***底部按钮点击事件**/
	@Override
	public void onClick(View view) {
		// Every bottom and header button needs a bound device; without one, only the bind prompt
		// opens.
		if(TextUtils.isEmpty(RentaviaCommonConstants.DEVICE_ID)){
			showAddDialog();
		}else{
			if (view.getId() == R.id.imagev_baby_care_chat) {//聊天
				Intent intent_chat = new Intent();
				if("w8".equals(RentaviaCommonConstants.getWatchType())){
					intent_chat.setClass(this, GolderYearPrivateChatActivity.class);
				}else{
					intent_chat.setClass(this, BabyChatActivity.class);
				}
				startActivity(intent_chat);
			}
			if (view.getId() == R.id.imagev_baby_care_call) {//打电话给对应手表
				showCallDialog();
			}
			if (view.getId() == R.id.imagev_baby_care_listen) {//监听
				showListenDialog();
			}
			if (view.getId() == R.id.image_nurse_add_position) {//跳转到添加围栏
				Intent pos_intent = new Intent();
				pos_intent.setClass(this, BabyCareAddFenceActivity.class);
				startActivity(pos_intent);
			}
			if (view.getId() == R.id.image_nurse_add_per) {//跳转到添加联系人
				Intent per_intent = new Intent();
				per_intent.setClass(this, BabyCareAddPerActivity.class);
				startActivity(per_intent);
			}
			if (view.getId() == R.id.image_nurse_location) {//定位(更改地图位置)
				LogUtil.i(TAG, "getDeviceLocationPressed:" + getDeviceLocationPressed);
				// A CR instruction is sent only when no locate request is pending, but a location
				// fetch and a recenter on the last fix happen on every tap.
				if (!getDeviceLocationPressed) {
					updateLocation();
				}
				getDeviceLocation();
				if (latLng != null) {
					mAMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
				}
				
			}
			if(view.getId() == R.id.step_in){
				Intent  intent=new Intent(this,BabyCareStepActivity.class);
				// Request code 5 marks the step screen.
				this.startActivityForResult(intent, 5);
			}
		}
	}

	//******************************************请求网络Start******************************************/
    /**
     * 获取当前位置
     */
    private void getDeviceLocation() {
    	LogUtil.i(TAG, "getDeviceLocation");
    	
    	String deviceid = sp.getString("last_device_id", "");
		/**没有设备ID时不发起请求**/
    	if(!TextUtils.isEmpty(deviceid)){
    		// The request is skipped when no device is selected. The result arrives in the handler
    		// as MESSAGE_LOCATION_INFO.
    		deviceService.getDeviceLocation();
    	}
    }
    
    /**
     * 监听指令
     * @param deviceId
     * @param instruction
     */
    public void listenInstruction(String deviceId, String instruction) {
        // The instruction string is sent as given, for example "MONITOR," followed by the user's
        // phone, from showListenDialog.
        String	listen_httpUrl = Constats.RENTAVIA_HTTP_URL + "hm/device/cwatch/instruction";
		Map<String, String> params = new HashMap<String, String>();
		params.put("deviceId", deviceId);
		params.put("instruction", instruction);
		InstructionVolleyHttp instructionVolleyHttp = new InstructionVolleyHttp(mActivity, mRequestQueue ,true);
		instructionVolleyHttp.setCallback(new InstructionCallback() {//异步请求数据完成后接口回调
			@Override
			public void successCallback() {
				ToastUtil.showToast(BabyCareActivity.this, R.string.homeactivity_listen_dialog_waitrespon, 5000);
				// The timer is created once and restarted on each successful request; with TIME at
				// 30000 and 1000 ms ticks the label counts down from about 30s.
				if(mTimeCount == null){
					mTimeCount = new TimeCount(TIME, 1000);
				}
				mTimeCount.start();
			}

			@Override
			public void responseCallback() {
			}

			@Override
			public void faileCallbakc(int code) {//请求失败回调接口(含非0的状态码)
				// Shows a network error toast; the countdown does not start.
				ToastUtil.showToast(mActivity, R.string.network_faile, 3000);
			}
		});
		instructionVolleyHttp.addJsonObjectRequest(Request.Method.POST, listen_httpUrl, params);
    }
    
    /**
     * 立即定位
     */
    public void updateLocation() {
    	if (mRequestQueue == null) {
			return;
		}
    	String call_httpUrl = Constats.RENTAVIA_HTTP_URL + "hm/device/cwatch/instruction";
		Map<String, String> params = new HashMap<String, String>();
		params.put("deviceId", sp.getString("last_device_id", ""));
		params.put("instruction", "CR");
		// Taps closer than 5000 ms to the previous attempt are dropped, and the time is updated
		// even when dropped. Taps at 0, 3 s and 6 s send only the first request, because each
		// later tap is 3000 ms after the one before.
		long crDowmTime = System.currentTimeMillis();
		if(crDowmTime - preCrTime < 5000){
			preCrTime = crDowmTime;
			return;
		}else{
			preCrTime = crDowmTime;
		}
		Log.d(TAG, "deviceid = " + sp.getString("last_device_id", ""));
		JsonRequest<JSONObject> jsonRequest = VolleyJsonUtil.createJsonObjectRequest(Request.Method.POST, call_httpUrl, params, new Listener<JSONObject>() {//响应监听
		
					@Override
					public void onResponse(JSONObject response) {
						Log.d(TAG, "updateLocation.response = " + response);
						try {
							boolean success = response.optBoolean("success");
							if(success){
								// Resetting the count and setting the pending flag switches the
								// poll loop to 5 s polls; the LOCATIONHANDLER case clears both
								// again.
								getLocationCount = 0;
								getDeviceLocationPressed = true;
								updateLocationHandler.sendEmptyMessageDelayed(LOCATIONHANDLER, 5000);
								
								if (latLng != null) {
									// Hiding and reshowing the info window forces it to be
									// rebuilt, so render sees the new getDeviceLocationPressed
									// value. The marker comes from the image callback and may
									// not be there yet.
									if (mMarker != null) {
										mMarker.hideInfoWindow();
										mMarker.showInfoWindow();
									}
									isShowInfoWindow = true;
									mAMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
								}
							}else{
								ToastUtil.showToast(BabyCareActivity.this, R.string.faile, 3000);
								// Code 31111 adds a device-offline toast after the generic failure
								// toast.
								int code = response.optInt("code");
								if(31111 == code){//离线模式
									ToastUtil.showToast(BabyCareActivity.this, R.string.device_outline, 3000);
								}
							}
						} catch (Exception e) {
						}
					}
				}, new ErrorListener() {//错误监听

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.d(TAG, "updateLocation.error = " + error);
					}
				});
				mRequestQueue.add(jsonRequest);
    }
    
    //******************************************请求网络End******************************************/
   
    /***坐标转换地址监听**/
    @Override
    public void onGeocodeSearched(GeocodeResult arg0, int arg1) {
	}
	
    /** 逆地理编码成功后按设备状态刷新标记 **/
	@Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// rCode 0 with a formatted address only triggers the redraw; the marker text still comes
		// from position.addresstitle, so position has to be set before a search result arrives.
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null) {
				String strStatus = "";
				switch (position.intStatus) {
				case 1:
					// 移动
					strStatus = getResources().getString(R.string.movement);
					break;
					
				case 2:
					//离线
					strStatus = getResources().getString(R.string.offline);
					break;

				default:
					strStatus = getResources().getString(R.string.movement);
					break;
				}
				
				createNewCustomMarker(strStatus, position.addresstitle);
			}
		}
	}
	
	private ImageService imageService;
	 
	/**
	 * Inflates the avatar layout, loads the device user's picture into it, and in both the success
	 * and failure callbacks replaces the map's marker with one drawn from that view. The title has
	 * the form "time [status]" and the snippet "address&type", which render splits on "&" again.
	 */
	private View createNewCustomMarker(final String strStatus, final String strTitle) {

		final View view = LayoutInflater.from(mActivity).inflate(R.layout.view_marker_baby, null);

		final ImageView icon = (ImageView) view.findViewById(R.id.iv_marker_icon);

		// Without a map no load is started and no marker is drawn.
		if (mAMap == null) {
			return view;
		}

		imageService.setImage(icon, RentaviaCommonConstants.DEVICE_USER_ID, new BitmapLoadCallBack<View>() {

			@Override
			public void onLoadCompleted(View arg0, String arg1, Bitmap arg2, BitmapDisplayConfig arg3, BitmapLoadFrom arg4) {
				icon.setImageBitmap(arg2);
				
				// This local latLng hides the field; the field keeps the value set by the Handler.
				LatLng latLng = new LatLng(position.lat, position.lng);
				// Clearing the map removes the previous marker before the new one is added.
				mAMap.clear();
				if(isFirst){
					mAMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
					mAMap.moveCamera(CameraUpdateFactory.zoomTo(15F));
					isFirst = false;
				}
				
				// For an address "Park Road" and type "GPS" the snippet is "Park Road&GPS". An
				// address containing "&" splits into more than two parts, and render then leaves
				// the address and mode lines unset.
				mMarker = mAMap.addMarker(new MarkerOptions().position(latLng).title(position.time + " [" + strStatus + "]")
				.snippet(strTitle + "&" + position.type)
				.draggable(false).icon(BitmapDescriptorFactory.fromView(view)));
				
				mMarker.showInfoWindow();
			}

			@Override
			public void onLoadFailed(View container, String url, Drawable drawable) {
				LatLng latLng = new LatLng(position.lat, position.lng);
				mAMap.clear();
				if(isFirst){
					mAMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
					mAMap.moveCamera(CameraUpdateFactory.zoomTo(15F));
					isFirst = false;
				}
				
				mMarker = mAMap.addMarker(new MarkerOptions().position(latLng).title(position.time + " [" + strStatus + "]")
				.snippet(strTitle + "&" + position.type)
				.draggable(false).icon(BitmapDescriptorFactory.fromView(view)));
				
				mMarker.showInfoWindow();
			}
		});

		return view;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// A back press starts a 2000 ms window; a second press inside it finishes the activity and
		// ends the process with System.exit.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				ToastUtil.showToast(this, R.string.one_more_exit, 3000);
				mExitTime = System.currentTimeMillis();
			} else {
				this.finish();
				System.exit(0);
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void onFootCallback() {
		Intent foot_intent = new Intent();
		foot_intent.setClass(this, BabyCareFootprintActivity.class);
		startActivity(foot_intent);
	}

	@Override
	public void onNoticeCallback() {
		Intent notice_intent = new Intent();
		notice_intent.setClass(this, NoticesActivity.class);
		startActivity(notice_intent);
	}
	
	/**开机第一次加载显示**/
	private void showLoadDialog(){
		LayoutInflater inflater = LayoutInflater.from(this);
		View v = inflater.inflate(R.layout.dialog_care_load_layout, null);
		ImageView imagev_care_load=(ImageView) v.findViewById(R.id.imagev_care_load);
		ImageView imagev_care_load_icon=(ImageView) v.findViewById(R.id.imagev_care_load_icon);
		
		final Dialog loadingDialog = new Dialog(this, R.style.style_dialog_full_screen);
		loadingDialog.setContentView(v);
		loadingDialog.setCancelable(true);
		
		imagev_care_load.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(loadingDialog!=null){
					loadingDialog.dismiss();
				}
				if (! "w8".equals(RentaviaCommonConstants.DEVICE_TYPE) && 
						!TextUtils.isEmpty(RentaviaCommonConstants.DEVICE_TYPE)) {
					Intent set_intent = new Intent();
					set_intent.setClass(BabyCareActivity.this, BabyCareSetActivity.class);
					BabyCareActivity.this.startActivity(set_intent);
				}
			}
		});
		
		imagev_care_load_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(loadingDialog!=null){
					loadingDialog.dismiss();
				}
				Intent set_intent = new Intent();
				set_intent.setClass(BabyCareActivity.this, BabyCareSetActivity.class);
				BabyCareActivity.this.startActivity(set_intent);
			}
		});
		
		loadingDialog.show();
		// The width is set after show() so it applies to the dialog window as laid out, spanning
		// the screen width.
		WindowManager.LayoutParams lp = loadingDialog.getWindow().getAttributes();
		lp.width = AndroidUtil.getScreenWidth(mActivity);
		loadingDialog.getWindow().setAttributes(lp);
		/***保存成功加载过对话***/
		sp.edit().putBoolean(CARENOTFirst, true).commit();
	}

	/*******************倒计时（监听）*******************/
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}
		@Override
		public void onFinish() {
			// Both views are checked for null, so a timer that outlives the layout changes no
			// view.
			if(imagev_baby_care_listen != null && tv_listen_time_count != null){
				imagev_baby_care_listen.setEnabled(true);
				tv_listen_time_count.setVisibility(View.GONE);
			}
		}
		@Override
		public void onTick(long millisUntilFinished) {
			if(imagev_baby_care_listen != null && tv_listen_time_count != null){
				imagev_baby_care_listen.setEnabled(false);
				tv_listen_time_count.setVisibility(View.VISIBLE);
				tv_listen_time_count.setText(millisUntilFinished / 1000 + "s");
			}
		}
	}
	
    /**
     * Builds the same custom layout as getInfoWindow, filled in by render.
     */
    @Override
    public View getInfoContents(Marker marker) {
        View infoContent = getLayoutInflater().inflate(R.layout.custom_info_window, null);
        render(marker, infoContent);
        return infoContent;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        View infoWindow = getLayoutInflater().inflate( R.layout.custom_info_window, null);
        render(marker, infoWindow);
        return infoWindow;
    }

    /**
     * 自定义infoWinow窗口
     */
    public void render(Marker marker, View view) {
            ImageView badge = ((ImageView) view.findViewById(R.id.badge));
                badge.setImageResource(R.drawable.baby_information);
        String title = marker.getTitle();
        TextView titleUi = ((TextView) view.findViewById(R.id.baby_care_pop_last));
        
        TextView baby_care_pop_lasttime_title = (TextView) view.findViewById(R.id.baby_care_pop_lasttime_title);
        
        baby_care_pop_lasttime_title.setText("最近定位时间：");
        baby_care_pop_lasttime_title.setTextSize(14);
        if (title != null) {
        	SpannableString spp;
        	if(!getDeviceLocationPressed){
        		spp = new SpannableString(title);
        	}else{
        		String temp = title + "\n正在定位中";
        		// The appended text is a newline followed by five characters, so length minus 5
        		// colours exactly those five red. For a 10-character title the text has 16
        		// characters and the span covers 11 to 16.
        		int start = temp.length() - 5;
        		int end = temp.length();
        		spp = new SpannableString(temp);
                spp.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        	}
            
            titleUi.setTextSize(13);
            titleUi.setText(spp);
        } else {
            titleUi.setText("");
        }
        String snippet = marker.getSnippet();
        TextView snippetUi_tv = ((TextView) view.findViewById(R.id.snippet));
        TextView snippetContentUi_tv = ((TextView) view.findViewById(R.id.snippet_content));
        TextView location_mode_tv = ((TextView) view.findViewById(R.id.location_mode_tv));
        
        if (snippet != null) {
        	String[] ss = snippet.split("&");
        	// Only a snippet of exactly two parts fills the address and mode lines; other shapes
        	// leave them with the layout's defaults.
        	if(ss.length == 2){
        		String address = ss[0];
        		String type = ss[1];
        		//定位地址
        		String recentAddress = getResources().getString(R.string.recent_location_address);
        		//定位方式
        		String locationtype = getResources().getString(R.string.location_mode);
        		
        		snippetUi_tv.setTextSize(14);
        		location_mode_tv.setTextSize(14);
        		snippetContentUi_tv.setTextSize(13);
        		
        		snippetUi_tv.setText(recentAddress);
        		snippetContentUi_tv.setText(address);
        		location_mode_tv.setText(locationtype + "\t" + type);
        	}
        }
    }
    
	@Override
	public void onInfoWindowClick(Marker arg0) {
		/**个人中心**/
		Intent intent = new Intent();
		// Tapping the info window opens the device user's detail screen.
		intent.setClass(this, BabyCareBabyDetailActivity.class);
		startActivity(intent);
	} 
	
	/**
	 * Needs a stored device info id. With a stored SIM number the dialer opens on it; otherwise
	 * the user types a number of up to 15 digits, which is saved through changeWatchNumber and
	 * then dialled. ACTION_DIAL only opens the dialer and places no call.
	 */
	private void showCallDialog() {
		String device_sim = sp.getString("device_sim", "");
		final String deviceInfoId = sp.getString("UserInfo.device_info_id", "");
		
		if(TextUtils.isEmpty(deviceInfoId)){
			ToastUtil.showToast(this, R.string.no_device, 3000);
		}else{
			if(!TextUtils.isEmpty(device_sim)){
				try {
					Uri uri = Uri.parse("tel:" +device_sim);
					Intent intent = new Intent(Intent.ACTION_DIAL, uri);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				final InputDialog dialog_number = new InputDialog(this, R.layout.dialog_input_dialog, R.style.Theme_dialog);
				dialog_number.input.setInputType(InputType.TYPE_CLASS_NUMBER);
				InputFilter[] filters = { new InputFilter.LengthFilter(15) };
				dialog_number.input.setFilters(filters);
				dialog_number.setdialog_input_title(getResources().getString(R.string.please_input_phonenumber));
				dialog_number.setCancleListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog_number.dismiss();
					}
				});
				dialog_number.setSureListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog_number.dismiss();
						String number = dialog_number.input.getText().toString().trim();
						LogUtil.d(TAG, "number = " + number + "  deviceInfoId = " + deviceInfoId);
						if(TextUtils.isEmpty(number)){
							ToastUtil.showToast(BabyCareActivity.this, R.string.number_is_null, 3000);
						}else{
							// The number is saved and the dialer opened without waiting for the
							// save result.
							deviceService.changeWatchNumber(number, deviceInfoId);
							Uri uri = Uri.parse("tel:" + number);
							Intent intent = new Intent(Intent.ACTION_DIAL, uri);
							startActivity(intent);
						}
					}
				});
				dialog_number.show();
				dialog_number.setCanceledOnTouchOutside(false);
			}
		}
	}

	/**
	 * After confirmation, sends MONITOR with the user's phone to the stored device; the device id
	 * and phone are read when the button is pressed, and a missing one shows its own toast.
	 */
	private void showListenDialog() {
		final TitleSureAndCancelDialog dialog1 = new TitleSureAndCancelDialog(this, R.layout.dialog_sure_and_cancel,
				R.style.Theme_dialog);
		dialog1.setsure_and_cancel_title_text(getResources().getString(R.string.home_hint_listen));
		dialog1.setCancleListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog1.dismiss();
			}
		});
		dialog1.setSureListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog1.dismiss();
				dialog1.dismiss();
				String phone = sp.getString("userinfo_phone", "");
				String deviceId = sp.getString("last_device_id", "");
				LogUtil.d(TAG, "myphone = " + phone);
				if(TextUtils.isEmpty(deviceId)){
					ToastUtil.showToast(BabyCareActivity.this, R.string.please_choose_device, 3000);
				}else if(TextUtils.isEmpty(phone)){
					ToastUtil.showToast(BabyCareActivity.this, R.string.phone_null, 3000);
				}else{
					listenInstruction(deviceId, "MONITOR," + phone);
				}
			}
		});
		dialog1.show();
	}

	/** 无设置时弹出提示对话框 **/
	private void showAddDialog() {
		final TitleSureAndCancelDialog sureandcanceldialog = new TitleSureAndCancelDialog(this, R.layout.dialog_sure_and_cancel,
				R.style.Theme_dialog);
		sureandcanceldialog.setsure_and_cancel_title_text(getResources().getString(R.string.no_device) + "，" + getResources().getString(R.string.goto_bind_now) + "？");
		sureandcanceldialog.setSureListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent add_intent = new Intent();
				add_intent.setClass(BabyCareActivity.this, AddWatchActivity.class);
				startActivity(add_intent);
				sureandcanceldialog.dismiss();
			}
		});
		sureandcanceldialog.setCancleListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sureandcanceldialog.dismiss();
			}
		});
		sureandcanceldialog.show();
	}

	@Override
	public void onMapClick(LatLng arg0) {
		// Hiding the window and clearing the flag means the next marker tap shows it again.
		if (mMarker != null) {
			mMarker.hideInfoWindow();
		}
		isShowInfoWindow = false;
	}

	@Override
	public void onTouch(MotionEvent arg0) {
		// Every touch event turns camera following off.
		canMoveCamera = false;
		
		switch (arg0.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new press cancels the pending recenter and a release or cancel schedules another,
			// so recentering happens 10 s after the last release.
			updateLocationHandler.removeMessages(MOVE_MAP_TO_CENTER);
			break;
		case MotionEvent.ACTION_UP:
			updateLocationHandler.sendEmptyMessageDelayed(MOVE_MAP_TO_CENTER, 10 * 1000);
			break;
		case MotionEvent.ACTION_CANCEL:
			updateLocationHandler.sendEmptyMessageDelayed(MOVE_MAP_TO_CENTER, 10 * 1000);
			break;
		default:
			break;
		}
	}
}
