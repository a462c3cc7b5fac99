/*
 * Shows the selected watch's last reported position on a Google map and offers actions on that
 * watch: chat, dial, remote listen, fences, members, step count and settings. onResume sets up the
 * map once, starts a location polling loop on updateLocationHandler and asks for today's steps.
 * onPause turns the my-location layer off and drops the queued LOCATIONHANDLER and
 * BABYCARE_STEP_INSTRUCTION_SUCC messages. DeviceService and StepService report back through that
 * same handler, with MESSAGE_LOCATION_INFO and GET_STEP_DAY_SUCC, and the handler redraws the
 * marker or the step count. The polling pace depends on getDeviceLocationPressed and
 * getLocationCount, which updateLocation sets once a "CR" instruction succeeds. While no device is
 * bound (empty DEVICE_ID), most actions open a dialog that leads to binding instead.
 */
package com.rentavia.vwo.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.activity.lang.AddWatchActivity;
import com.rentavia.vwo.activity.lang.GoldYearsSetActivity;
import com.rentavia.vwo.activity.peng.GolderYearPrivateChatActivity;
import com.rentavia.vwo.activity.peng.NoticesActivity;
import com.rentavia.vwo.http.InstructionVolleyHttp;
import com.rentavia.vwo.http.VolleyJsonUtil;
import com.rentavia.vwo.modle.Baby;
import com.rentavia.vwo.modle.DetailStepforDay;
import com.rentavia.vwo.modle.Device;
import com.rentavia.vwo.modle.DeviceLocationInfo;
import com.rentavia.vwo.modle.Position;
import com.rentavia.vwo.service.DeviceService;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The activity is its own listener for view clicks, map taps, marker taps and info-window taps,
 * and for the popup menu's callbacks. It also acts as the info-window adapter that draws the
 * marker bubble.
 */
public class BabyCareActivityGoogle extends BaseFragmentActivity implements
		View.OnClickListener, GoogleMap.OnInfoWindowClickListener, GoogleMap.InfoWindowAdapter,
		GoogleMap.OnMarkerClickListener,GoogleMap.OnMapClickListener,GoogleMap.OnMyLocationChangeListener,
		PopupWindowBabyCareMenu.BabyCareMenuCallbick{
	/**
	 * Message code for the location polling loop. The handler also uses MESSAGE_LOCATION_INFO (location
	 * result), GET_STEP_DAY_SUCC (step result) and BABYCARE_STEP_INSTRUCTION_SUCC (step re-poll).
	 */
	private static final int LOCATIONHANDLER = 0x110;
	private static final String TAG = "BabyCareActivityGoogle";
	private ViewTitleBar viewtitle_baby_care;
	private ImageView imagev_baby_care_chat;
	private ImageView imagev_baby_care_call;
	private ImageView imagev_baby_care_listen;
	private SharedPreferences sp;
	private GoogleMap googleMap;
	private CheckBox checkbox_map_type_google;
	/**
	 * True from a successful "CR" instruction until a fix with a new reportedDate arrives or the
	 * sixth fast tick passes. While it is true, render adds a red "Locationing" line, and the
	 * locate button does not resend "CR".
	 */
	private boolean getDeviceLocationPressed;
	private int gps;
	private TimeCount mTimeCount;
	/**
	 * Length of the listen cooldown in milliseconds, which is 30 s counted down in 1 s steps by
	 * TimeCount.
	 */
	private static final int TIME = 30*1000;
	private RequestQueue mRequestQueue;
	/**
	 * Time of the last back press. onKeyDown compares against it for the press-twice-to-exit rule.
	 */
	private long mExitTime;
	private Activity mActivity;
	private Marker mMarker;
	private BabayStepsdetailDBDao babaystepsdbdao;
	/**
	 * Set true in onResume, so the first marker drawn after each resume recentres the camera at
	 * zoom 13. Later markers keep the user's view.
	 */
	private boolean isFirst;
	private boolean start;
	private boolean startRefush;
	private View step_in_google,step_in_daoying_google;
	private TextView step_in_show_tv_google;
	private DeviceService deviceService;
	private StepService stepService;
	/**
	 * Preference key that showLoadDialog sets once the help dialog has been shown. onResume shows
	 * that dialog only while the key is absent or false.
	 */
	public static final String CARENOTFirst = "care_not_first";
	private ImageView image_nurse_add_position;
	private ImageView image_nurse_add_per;
	private ImageView image_nurse_location;
	private TextView tv_listen_time_count;
	/**
	 * Camera target used by removeMaker when there is no position to show. It is set in
	 * setUpMapIfNeeded and stays null until then.
	 */
	private LatLng defaultPossition;
	/**
	 * reportedDate of the previous location result. A different value in a later result means a
	 * fresh fix arrived.
	 */
	private String preReportedDate;
	private List<Baby> mBabys;
	private Thread getLocationThread = null;
	private int cutdowntime = 15;
	private int cutdown = 15;

	/**
	 * Last device position, null until the first location result. The locate button recentres on
	 * it.
	 */
	private LatLng latLng;
	/**
	 * Built by the MESSAGE_LOCATION_INFO branch. createNewCustomMarker reads it, so it must be
	 * filled before that call.
	 */
	private Position position;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baby_care_google_layout);
		mActivity = this;
		mRequestQueue = Volley.newRequestQueue(this);
		babaystepsdbdao = BabayStepsdetailDBDao.getInstants(mActivity);
		// updateLocationHandler is a field initializer, so it already exists when onCreate runs.
		// Both services post their results to it.
		deviceService = new DeviceService(updateLocationHandler);
		stepService = new StepService(this,updateLocationHandler);
		sp = getSharedPreferences("preferences_key", MODE_PRIVATE);
		initView();
	}

	/**
	 * Runs on every onResume but only does work while googleMap is null. If the fragment's map is
	 * not ready yet, the next onResume tries again.
	 */
	private void setUpMapIfNeeded() {
		if (googleMap == null) {
			googleMap = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map)).getMap();
			if (googleMap != null) {
				googleMap.setOnInfoWindowClickListener(this);
				googleMap.setOnMarkerClickListener(this);
				googleMap.setOnMapClickListener(this);
				googleMap.setInfoWindowAdapter(this);
				// 隐藏缩放按钮
				UiSettings uisettings = googleMap.getUiSettings();
				if (uisettings != null) {
					uisettings.setZoomControlsEnabled(false);
				}

				if (googleMap != null) {
					setUpMap();
					googleMap.moveCamera(CameraUpdateFactory.zoomTo(13));
				}
				// Fixed fallback centre and zoom. removeMaker returns the camera to them.
				defaultPossition = new LatLng(39.9086977478,116.3975730499);
				defaultZoom = 13;
				// With no bound device, the map is cleared and shown at the default view.
				if (TextUtils.isEmpty(RentaviaCommonConstants.DEVICE_ID)) {
					removeMaker();
				}
			}
		}
	}

	private void setUpMap() {
		googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		googleMap.setOnMyLocationChangeListener(this);
		googleMap.getUiSettings().setMyLocationButtonEnabled(false);
		googleMap.setMyLocationEnabled(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		setUpMapIfNeeded();
		// onPause turns the my-location layer off; setUpMap turns it on only for a new map.
		if (googleMap != null) {
			googleMap.setMyLocationEnabled(true);
		}
		// Starts the polling loop at once. Each LOCATIONHANDLER tick schedules the next one.
		updateLocationHandler.sendEmptyMessage(LOCATIONHANDLER);
		start = true;
		isFirst = true;
        
        if (!TextUtils.isEmpty(RentaviaCommonConstants.DEVICE_ID)) {
        	// deviceId is used only to build the per-device notice preference key. The stored id
        	// must parse as an integer.
        	deviceId = Integer.valueOf(sp.getString("last_device_id", "0"));
		}
        cutdown = 1;
    	if (!sp.getBoolean(CARENOTFirst, false) && !"w8".equals(RentaviaCommonConstants.getWatchType())) {
			showLoadDialog();
		}
    	// Shows the red-dot menu icon when either key exists. For device 12 the checked keys are
    	// "12,NOTICE_MESSAGE" and "NOTICE_APPLY".
    	if (!sp.contains(deviceId + "," + "NOTICE_MESSAGE") && !sp.contains("NOTICE_APPLY")) {
    		viewtitle_baby_care.setSureImageViewDrawable(R.drawable.nav_more);
    	} else {
    		viewtitle_baby_care.setSureImageViewDrawable(R.drawable.nav_more_red_dot);
    	}
    	
    	if (!TextUtils.isEmpty(sp.getString("last_device_id", ""))) {
    		// Shows the locally stored count for today immediately, with "0" if there is none. It
    		// then asks the watch (PEDO_REQ) and the server for fresh numbers, which arrive as
    		// GET_STEP_DAY_SUCC.
    		DetailStepforDay today_steps = babaystepsdbdao.getDayDetailSteps(AndroidUtil.getCurrentDate()+" 00:00:00", Integer.parseInt(sp.getString("last_device_id", "")));
    		if (today_steps !=null) {
    			step_in_show_tv_google.setText(today_steps.steps+"");
			}else {
				step_in_show_tv_google.setText("0");
    		}

    		StepService.Instruction(sp.getString("last_device_id",""), "PEDO_REQ",updateLocationHandler);
    		stepService.getDaySteps(sp.getString("last_device_id", ""), AndroidUtil.getCurrentDate());
		}
    	setWatchType();
	}
	
	/**
	 * The value read from preferences is replaced by RentaviaCommonConstants.getWatchType(). That
	 * value is passed to the parent tab and chooses which step, chat and listen views are shown.
	 */
	private void setWatchType() {
		String watchType = sp.getString("device_model", "");
		if (TextUtils.isEmpty(watchType)) {
			watchType = RentaviaCommonConstants.CURRENT_DEFALT_WATCH;
		}
		// The activity must be hosted in a MainTabActivity. getParent() is cast to that type and
		// used without a null check.
		MainTabActivity main_activity = (MainTabActivity) this.getParent();
		watchType = RentaviaCommonConstants.getWatchType();
		main_activity.setWatchType(watchType);
		// Models not listed here leave the views as the layout or an earlier call left them.
		switch (watchType) {
		case "w6":
			step_in_google.setVisibility(View.GONE);
	    	step_in_daoying_google.setVisibility(View.GONE);
	    	imagev_baby_care_chat.setVisibility(View.GONE);
	    	viewtitle_baby_care.setTitle(R.string.baby_care);
	    	imagev_baby_care_listen.setVisibility(View.VISIBLE);
			break;
		case "w8":
			step_in_google.setVisibility(View.VISIBLE);
			step_in_daoying_google.setVisibility(View.VISIBLE);
			viewtitle_baby_care.setTitle(R.string.care);
			imagev_baby_care_listen.setVisibility(View.INVISIBLE);
			break;
		case "w1s":
			step_in_google.setVisibility(View.GONE);
	    	step_in_daoying_google.setVisibility(View.GONE);
	    	viewtitle_baby_care.setTitle(R.string.baby_care);
	    	imagev_baby_care_listen.setVisibility(View.VISIBLE);
			break;
		case "w7s":
		case "w7":
			step_in_google.setVisibility(View.VISIBLE);
			step_in_daoying_google.setVisibility(View.VISIBLE);
			viewtitle_baby_care.setTitle(R.string.baby_care);
			imagev_baby_care_listen.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (googleMap != null) {
			// Disables the my-location layer while the screen is hidden. onResume turns it back
			// on.
			googleMap.setMyLocationEnabled(false);
		}
		start = false;
		// Removing these messages stops the location loop and the queued step re-polls. onResume
		// restarts the loop.
		updateLocationHandler.removeMessages(LOCATIONHANDLER);
		updateLocationHandler.removeMessages(StepService.BABYCARE_STEP_INSTRUCTION_SUCC);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initView() {
		viewtitle_baby_care = (ViewTitleBar) this
				.findViewById(R.id.viewtitle_baby_care);
		imagev_baby_care_chat = (ImageView) this
				.findViewById(R.id.imagev_baby_care_chat);
		
		imagev_baby_care_call = (ImageView) this
				.findViewById(R.id.imagev_baby_care_call);
		imagev_baby_care_listen = (ImageView) this
				.findViewById(R.id.imagev_baby_care_listen);
		
		step_in_google = findViewById(R.id.step_in_google);
		step_in_daoying_google = findViewById(R.id.step_in_daoying_google);
		step_in_google.setOnClickListener(this);
		step_in_show_tv_google = (TextView) findViewById(R.id.step_in_show_tv_google);

		image_nurse_add_position = (ImageView) findViewById(R.id.image_nurse_add_position);
		image_nurse_add_position.setImageResource(R.drawable.english_add_position);
		image_nurse_add_per = (ImageView) findViewById(R.id.image_nurse_add_per);
		image_nurse_add_per.setImageResource(R.drawable.english_add_members);
		image_nurse_location = (ImageView) findViewById(R.id.image_nurse_location);
		tv_listen_time_count = (TextView) findViewById(R.id.tv_listen_time_count);
		
		// One onClick handles these six buttons and the step view registered above, and tells them
		// apart by view id.
		ListenerUtil.setListener(this,
				imagev_baby_care_chat,
				imagev_baby_care_call,
				imagev_baby_care_listen,
				image_nurse_add_position,
				image_nurse_add_per,
				image_nurse_location);
		
		viewtitle_baby_care.setCancleListen(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent set_intent = new Intent();
				// The model at index 4 of Device.DEVICE_MODILE opens a different settings screen
				// than the others.
				if (Device.DEVICE_MODILE[4].equals(RentaviaCommonConstants.getWatchType())) {
					set_intent.setClass(BabyCareActivityGoogle.this, GoldYearsSetActivity.class);
				} else {
					set_intent.setClass(BabyCareActivityGoogle.this, BabyCareSetActivity.class);
				}
				// The intent is built first but started only when a device is bound. Otherwise the
				// bind prompt appears.
				if (TextUtils.isEmpty(RentaviaCommonConstants.DEVICE_ID)) {
					showAddDialog();
				} else {
					startActivity(set_intent);
				}
			}
		});

		viewtitle_baby_care.setSureListen(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A new popup is created on each tap. Its choices come back through onFootCallback
				// and onNoticeCallback.
				PopupWindowBabyCareMenu popupwindow = new PopupWindowBabyCareMenu(
						BabyCareActivityGoogle.this);
				popupwindow.setMenuCallback(BabyCareActivityGoogle.this);
				popupwindow.showAsDropDown(viewtitle_baby_care, 0, 0);
			}
		});

		checkbox_map_type_google = (CheckBox) findViewById(R.id.checkbox_map_type_google);
		// Checked shows the hybrid map and unchecked the normal map. Nothing happens while the map
		// does not exist yet.
		checkbox_map_type_google.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if (isChecked) {
					if (googleMap != null) {
						googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
					}
				} else {
					if (googleMap != null) {
						googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
					}
				}
			}
		});
	}
	
	@Override
	public void onClick(View view) {
		// Every button first checks for a bound device. Without one, only the bind prompt appears.
		if (TextUtils.isEmpty(RentaviaCommonConstants.DEVICE_ID)) {
			showAddDialog();
		}else {
			int viewId = view.getId();
			if (viewId == R.id.imagev_baby_care_chat) {
				Intent intent_chat = new Intent();
				if ("w8".equals(RentaviaCommonConstants.getWatchType())) {
					intent_chat.setClass(BabyCareActivityGoogle.this, GolderYearPrivateChatActivity.class);
				}else {
					intent_chat.setClass(BabyCareActivityGoogle.this, BabyChatActivity.class);
				}
				startActivity(intent_chat);
			}
			if (viewId == R.id.imagev_baby_care_call) {
				showCallDialog();
			}
			if (viewId == R.id.imagev_baby_care_listen) {
				showListenDialog();
			}
			if (viewId == R.id.image_nurse_add_position) {
				Intent pos_intent = new Intent();
				pos_intent.setClass(BabyCareActivityGoogle.this,
						BabyCareAddFenceActivity.class);
				startActivity(pos_intent);
			}
			if (viewId == R.id.image_nurse_add_per) {
				Intent per_intent = new Intent();
				per_intent.setClass(BabyCareActivityGoogle.this,
						BabyCareAddPerActivity.class);
				startActivity(per_intent);
			}
			if (viewId == R.id.image_nurse_location) {
				// Recentres on the last known position and keeps the current zoom. Nothing moves
				// before the first fix.
				if (latLng != null) {
					float maplevel = googleMap.getCameraPosition().zoom;
					googleMap.moveCamera(CameraUpdateFactory.zoomTo(maplevel));
					googleMap.moveCamera(CameraUpdateFactory
							.newLatLng(latLng));
				}
				// "CR" is sent only when no request is pending. A location fetch is asked for on
				// every press.
				if (!getDeviceLocationPressed) {
					//首次点击布防
					updateLocation();
				}
				//获取设备实时位置
				getDeviceLocation();
			}
			if (viewId == R.id.step_in_google) {
				Intent intent = new Intent(this,BabyCareStepActivity.class);
				startActivityForResult(intent, 5);
			}
		}
	}
	
	/**
	 * 获取设备实时位置
	 */
	private void getDeviceLocation() {
		// Does nothing without a selected device. Otherwise DeviceService posts the result as
		// MESSAGE_LOCATION_INFO.
		String deviceid = sp.getString("last_device_id", "");
		if (!TextUtils.isEmpty(deviceid)) {
			deviceService.getDeviceLocation();
		}
	}
	
	/**
	 * Clears the map, so only one marker exists at a time. Example: time "10:05" with status "1"
	 * gives the title "10:05 [movement text]". Address "Main St" with type "GPS" gives the snippet
	 * "Main St&GPS", which render splits on '&'. An address that itself contains '&' yields three
	 * parts, and render then leaves the address rows unset.
	 */
	protected void createNewCustomMarker(String address,String time) {

		View view = LayoutInflater.from(this).inflate(R.layout.view_marker_baby,
				null);

		ImageView iconView = (ImageView) view
				.findViewById(R.id.iv_marker_icon);

		LatLng latLng = new LatLng(position.lat, position.lng);
		googleMap.clear();
		if (isFirst) {
			googleMap.moveCamera(CameraUpdateFactory
					.newLatLng(latLng));
			googleMap.moveCamera(CameraUpdateFactory.zoomTo(13));
			isFirst = false;
		}
		String status = getstatus(position.strStatus);
		mMarker = googleMap.addMarker(new MarkerOptions()
		.position(latLng)
		.title(position.time+" ["+status+"]")
		.snippet(address+"&"+position.type)
		.draggable(false));
		// The info window opens on every redraw. isShowInfoWindow is not changed here.
		mMarker.showInfoWindow();
	}
	
	/**
	 * The server forwards the instruction to the watch. On success a 30 s TimeCount starts and
	 * keeps the listen button disabled. On failure only a network toast appears.
	 */
	public void listenInstruction(String deviceId,String instruction){
		String listen_httpUrl = Constats.RENTAVIA_HTTP_URL + "hm/device/cwatch/instruction";
		Map<String, String> params = new HashMap<String, String>();
		params.put("deviceId", deviceId);
		params.put("instruction", instruction);
		InstructionVolleyHttp instructionVolleyHttp = new InstructionVolleyHttp(mActivity, mRequestQueue, true);
		instructionVolleyHttp.setCallback(new InstructionVolleyHttp.InstructionCallback() {
			
			@Override
			public void successCallback() {
				ToastUtil.showToast(BabyCareActivityGoogle.this, R.string.homeactivity_listen_dialog_waitrespon, 5000);
				// One timer is created and then reused. Calling start() again restarts the 30 s
				// count.
				if (mTimeCount == null) {
					mTimeCount = new TimeCount(TIME, 1000);
				}
				mTimeCount.start();
			}
			
			@Override
			public void responseCallback() {
				
			}
			
			@Override
			public void faileCallbakc(int code) {
				ToastUtil.showToast(mActivity, R.string.network_faile, 3000);
			}
		});
		instructionVolleyHttp.addJsonObjectRequest(Request.Method.POST, listen_httpUrl, params);
	}
	
	/**
	 * Sends the "CR" instruction for the selected device. A success switches the polling loop to 5
	 * s ticks with a fresh counter.
	 */
	public void updateLocation() {
		if (mRequestQueue != null) {
			String call_httpUrl = Constats.RENTAVIA_HTTP_URL + "hm/device/cwatch/instruction";
			Map<String, String> params = new HashMap<String, String>();
			params.put("deviceId", sp.getString("last_device_id", ""));
			params.put("instruction", "CR");
			Log.d(TAG,"deviceid = "+sp.getString("last_device_id", ""));
			JsonRequest<JSONObject> jsonRequest = VolleyJsonUtil
					.createJsonObjectRequest(Request.Method.POST, call_httpUrl, params,
							new Response.Listener<JSONObject>() {

								@Override
								public void onResponse(JSONObject response) {
									Log.d(TAG,"updateLocation.response = "+response);
									try {
										boolean success = response.optBoolean("success");
										if (success) {
											// Resetting the count to 0 with the flag set gives the
											// loop six fast ticks, about 30 s, before it reports
											// failure.
											getLocationCount = 0;
											getDeviceLocationPressed = true;
											updateLocationHandler.sendEmptyMessageDelayed(LOCATIONHANDLER, 5*1000);
											if (latLng != null) {
												// Hiding and reopening the window makes render run
												// again, so the red "Locationing" line appears at
												// once.
												mMarker.hideInfoWindow();
												mMarker.showInfoWindow();
												isShowInfoWindow = true;
												googleMap.moveCamera(CameraUpdateFactory
														.newLatLng(latLng));
											}
										}else {
											ToastUtil.showToast(BabyCareActivityGoogle.this, R.string.faile, 3000);
											int code = response.optInt("code");
											// This code shows the device-offline toast in addition
											// to the generic failure toast.
											if (31111 == code) {
												ToastUtil.showToast(BabyCareActivityGoogle.this, R.string.device_outline, 3000);
											}
										}
									} catch (Exception e) {
										
									}
								}
							}, new Response.ErrorListener() {

								@Override
								public void onErrorResponse(VolleyError error) {
									Log.d(TAG,"updateLocation.error = "+error);
								}
							});
			mRequestQueue.add(jsonRequest);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The first back press shows a hint. A second press within 2 s finishes the activity
			// and ends the process. Example: presses at 0 ms and 1500 ms exit, while presses at 0
			// ms and 2500 ms only show the hint twice.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				ToastUtil.showToast(this, R.string.one_more_exit, 3000);
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			
			// The back key is always consumed here, so the default back handling never runs.
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	
	private int deviceId = 0;
	/**
	 * Whether the marker's info window should be open. Marker taps toggle it, and map taps clear
	 * it.
	 */
	private boolean isShowInfoWindow = true;
	/**
	 * Starts at 48, which puts the loop in slow 60 s mode until updateLocation resets it.
	 */
	private int getLocationCount = 48;
	
	/**
	 * Created on the main thread, so every service result is handled on the UI thread and can
	 * touch views directly.
	 */
	private Handler updateLocationHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case StepService.GET_STEP_DAY_SUCC:
				DetailStepforDay detailstepforday = (DetailStepforDay) msg.obj;
				String oldStep = (String) step_in_show_tv_google.getText();
				// If the count is unchanged, ask again 10 s later via BABYCARE_STEP_INSTRUCTION_SUCC.
				// A changed count is shown, and any queued re-poll is dropped.
				if (!TextUtils.isEmpty(oldStep) && oldStep.equals(detailstepforday.steps+"")) {
					updateLocationHandler.sendEmptyMessageDelayed(StepService.BABYCARE_STEP_INSTRUCTION_SUCC, 10*1000);
				} else {
					step_in_show_tv_google.setText(detailstepforday.steps+"");
					removeMessages(StepService.BABYCARE_STEP_INSTRUCTION_SUCC);
				}
				break;
			case StepService.BABYCARE_STEP_INSTRUCTION_SUCC:
				// Runnables posted here are not dropped by removeMessages in onPause. The
				// foreground check inside is what keeps them from requesting while the screen is
				// away.
				updateLocationHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// The re-request runs 15 s after BABYCARE_STEP_INSTRUCTION_SUCC and only when
						// this screen is in front.
						if (AndroidUtil.isForeground(BabyCareActivityGoogle.this, BabyCareActivityGoogle.class.getName())) {
							stepService.getDaySteps(sp.getString("last_device_id", ""), AndroidUtil.getCurrentDate());
						}
					}
				}, 15*1000);
				break;
			case LOCATIONHANDLER:
				try {
					// Dropping any queued tick first keeps only one pending tick, even if onResume
					// and updateLocation both scheduled one.
					updateLocationHandler.removeMessages(LOCATIONHANDLER);
					LogUtil.i(TAG, "getDeviceLocationPressed:"+getDeviceLocationPressed);
					// Trace after a successful "CR": count 0 and flag true. Ticks raise the count
					// to 1 through 6, and at 6 (6 % 6 == 0) the flag clears and the failure toast
					// shows. Ticks stay at 5 s until the count reaches 48, then every tick waits
					// 60 s. A fresh fix that clears the flag earlier leaves the count running the
					// same way.
					if (!getDeviceLocationPressed && getLocationCount >= 48) {
						updateLocationHandler.sendEmptyMessageDelayed(LOCATIONHANDLER, 60*1000);
					}else {
						getLocationCount ++;
						if (getDeviceLocationPressed && getLocationCount%6 == 0) {
							getDeviceLocationPressed = false;
							ToastUtil.showToast(mActivity, R.string.babycare_getlocation_fail, 5*1000);
						}
						updateLocationHandler.sendEmptyMessageDelayed(LOCATIONHANDLER, 5*1000);
					}
					// Every tick, fast or slow, asks for the current location. The result comes
					// back as MESSAGE_LOCATION_INFO.
					getDeviceLocation();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DeviceService.MESSAGE_LOCATION_INFO://定位成功
				
				DeviceLocationInfo.DeviceLocation deviceLocation = (DeviceLocationInfo.DeviceLocation) msg.obj;
				
				// A result needs a non-empty latitude. Otherwise the marker is removed and the
				// camera returns to the default view.
				if (deviceLocation != null && !TextUtils.isEmpty(deviceLocation.lat)) {
					position = new Position();
					position.deviceid = SpUtil.getInstance(BabyCareActivityGoogle.this).getSelectedDeviceID();
					position.name = SpUtil.getInstance(BabyCareActivityGoogle.this).getSelectedDeviceName();
					position.lng = Double.parseDouble(deviceLocation.lng);
					position.lat = Double.parseDouble(deviceLocation.lat);
					position.strStatus = deviceLocation.online;
					position.addresstitle = deviceLocation.addressTitle;
					position.time = deviceLocation.reportedDate;
					position.type = deviceLocation.type;
					Log.d(TAG, "position.lng = "+position.lng);
					Log.d(TAG, "position.lat = "+position.lat);
					
					// The very first result, with preReportedDate still empty, never clears the
					// flag. Only a change in reportedDate between two results does.
					if (!TextUtils.isEmpty(preReportedDate) && !preReportedDate.equals(deviceLocation.reportedDate)) {
						getDeviceLocationPressed = false;
					}
					preReportedDate = deviceLocation.reportedDate;
					latLng = new LatLng(position.lat, position.lng);
					if (googleMap != null) {
						// Zooming to the current zoom keeps the user's level.
						// createNewCustomMarker moves the camera only for the first fix after a
						// resume.
						float maplevel = googleMap.getCameraPosition().zoom;
						googleMap.moveCamera(CameraUpdateFactory.zoomTo(maplevel));
						createNewCustomMarker(position.addresstitle,position.time);
					}
				}else {
					if (googleMap != null) {
						removeMaker();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onMyLocationChange(Location location) {
	}

	@Override
	public void onFootCallback() {
		Intent foot_intent = new Intent();
		foot_intent.setClass(BabyCareActivityGoogle.this,BabyCareFootprintActivityGoogle.class);
		startActivity(foot_intent);
	}

	@Override
	public void onNoticeCallback() {
		Intent notice_intent = new Intent();
		notice_intent.setClass(BabyCareActivityGoogle.this,NoticesActivity.class);
		// The intent is started only when a device is bound. Otherwise the bind prompt appears.
		if (TextUtils.isEmpty(RentaviaCommonConstants.DEVICE_ID)) {
			showAddDialog();
		} else {
			startActivity(notice_intent);
		}
	}
	
	/**
	 * Full-screen help overlay. The help image opens settings only when DEVICE_TYPE is non-empty
	 * and not "w8", and the icon always opens settings.
	 */
	private void showLoadDialog() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View v = inflater.inflate(R.layout.dialog_care_load_layout, null);
		
		ImageView imagev_care_load = (ImageView)v.findViewById(R.id.imagev_care_load);
		imagev_care_load.setImageResource(R.drawable.help_set_en);
		ImageView imagev_care_load_icon = (ImageView)v.findViewById(R.id.imagev_care_load_icon);
		
		final Dialog loadingDialog = new Dialog(this,R.style.style_dialog_full_screen);
		loadingDialog.setContentView(v);
		loadingDialog.setCancelable(true);

		imagev_care_load.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				if (!"w8".equals(RentaviaCommonConstants.DEVICE_TYPE) && !TextUtils.isEmpty(RentaviaCommonConstants.DEVICE_TYPE)) {
					Intent set_intent = new Intent();
					set_intent.setClass(BabyCareActivityGoogle.this, BabyCareSetActivity.class);
					startActivity(set_intent);
				}
			}
		});
		imagev_care_load_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				Intent set_intent = new Intent();
 				set_intent.setClass(BabyCareActivityGoogle.this, BabyCareSetActivity.class);
				startActivity(set_intent);
			}
		});
		
		loadingDialog.show();
		// The width is set after show(), stretching the window to the screen width.
		WindowManager.LayoutParams lp = loadingDialog.getWindow().getAttributes();
		lp.width = AndroidUtil.getScreenWidth(mActivity);
		loadingDialog.getWindow().setAttributes(lp);
		// The flag is written as soon as the dialog is shown, so it appears once however it is
		// closed.
		sp.edit().putBoolean(CARENOTFirst, true).commit();
	}
	// 窗口点击事件
	@Override
	public void onInfoWindowClick(Marker marker) {
		Intent intent = new Intent();
		intent.setClass(BabyCareActivityGoogle.this, BabyCareBabyDetailActivity.class);
		startActivity(intent);
	}
	
	@Override
	public boolean onMarkerClick(Marker mMarker) {
		if (isShowInfoWindow) {
			mMarker.hideInfoWindow();
			isShowInfoWindow = false;
		}else{
			mMarker.showInfoWindow();
			isShowInfoWindow = true;
		}
		return true;
	}
	
	/**
	 * "1" maps to the movement text, and "2" or any other number maps to offline. A non-numeric
	 * status makes parseInt throw.
	 */
	private String getstatus(String status) {
		int temp = Integer.parseInt(status);
		String strStatus = "";
		switch (temp) {
		case 1:
			strStatus = getResources().getString(R.string.movement);
			break;
		case 2:
			strStatus = getResources().getString(R.string.offline);
			break;
		default:
			strStatus = getResources().getString(R.string.offline);
			break;
		}

		return strStatus;
	}
	
	/**
	 * With no device info id, a toast appears. With a stored SIM number, the dialer opens with it.
	 * Otherwise a number is asked for, sent to the server with changeWatchNumber and then dialled.
	 * ACTION_DIAL only fills the dialer and places no call.
	 */
	private void showCallDialog() {
		String device_sim = sp.getString("device_sim", "");
		final String deviceInfoId = sp.getString("UserInfo.device_info_id", "");
		if (TextUtils.isEmpty(deviceInfoId)) {
			ToastUtil.showToast(this, R.string.no_device, 3000);
		}else if (!TextUtils.isEmpty(device_sim)){
			try {
				Uri uri = Uri.parse("tel:" + device_sim);
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			final InputDialog dialog_number = new InputDialog(this,R.layout.dialog_input_dialog,R.style.Theme_dialog);
			dialog_number.input.setInputType(InputType.TYPE_CLASS_NUMBER);
			// Input is limited to 15 characters of numeric input.
			InputFilter[] filters={new InputFilter.LengthFilter(15)};
			dialog_number.input.setFilters(filters);
			dialog_number.setdialog_input_title(getResources().getString(R.string.please_input_phonenumber));
			dialog_number.setCancleListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog_number.dismiss();
				}
			});
			
			dialog_number.setSureListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog_number.dismiss();
					String deviceNumber = dialog_number.input.getText().toString().trim();
					LogUtil.d(TAG, "number = "+deviceNumber+"  deviceInfoId = "+deviceInfoId);
					if (TextUtils.isEmpty(deviceNumber)) {
						ToastUtil.showToast(BabyCareActivityGoogle.this, R.string.number_is_null, 3000);
					}else{
						deviceService.changeWatchNumber(deviceNumber, deviceInfoId);
						Uri uri = Uri.parse("tel:" + deviceNumber);
						Intent intent = new Intent(Intent.ACTION_DIAL, uri);
						startActivity(intent);
					}
				}
			});
			dialog_number.show();
			dialog_number.setCanceledOnTouchOutside(false);
			
		}
	}
	
	private void showListenDialog() {
		final TitleSureAndCancelDialog dialog1 = new TitleSureAndCancelDialog(
				this, R.layout.dialog_sure_and_cancel, R.style.Theme_dialog);
		dialog1.setsure_and_cancel_title_text(getResources().getString(
				R.string.home_hint_listen));

		dialog1.setCancleListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog1.dismiss();
			}
		});
		// The instruction sent is "MONITOR," followed by the account phone from preferences. Both
		// the device id and the phone must be present.
		dialog1.setSureListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog1.dismiss();
				dialog1.dismiss();
				String phone = sp.getString("userinfo_phone", "");
				String deviceId = sp.getString("last_device_id", "");
				LogUtil.d(TAG, "myphone = "+phone);
				if (TextUtils.isEmpty(deviceId)) {
					ToastUtil.showToast(BabyCareActivityGoogle.this, R.string.please_choose_device, 3000);
				}else if (TextUtils.isEmpty(phone)) {
					ToastUtil.showToast(BabyCareActivityGoogle.this, R.string.phone_null, 3000);
				}else {
					listenInstruction(deviceId, "MONITOR,"+phone);
				}
			}
		});
		dialog1.show();
	}
	
	/**
	 * Counts the listen cooldown. Each tick disables the listen button and shows whole seconds
	 * left, so 29500 ms shows "29s". onFinish re-enables the button and hides the label.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}
		@Override
		public void onFinish() {//计时完毕时触发
			if (imagev_baby_care_listen != null && tv_listen_time_count != null) {
				imagev_baby_care_listen.setEnabled(true);
				tv_listen_time_count.setVisibility(View.GONE);
			}
		}
		@Override
		public void onTick(long millisUntilFinished){//计时过程显示
			if (imagev_baby_care_listen != null && tv_listen_time_count != null) {
				imagev_baby_care_listen.setEnabled(false);
				tv_listen_time_count.setVisibility(View.VISIBLE);
				tv_listen_time_count.setText(millisUntilFinished /1000+"s");
			}
		}
	}
	
	@Override
	public void onMapClick(LatLng point) {
		// A tap can come before the first position, while there is no marker yet.
		if (mMarker != null) {
			mMarker.hideInfoWindow();
		}
		// With the flag false, the next marker tap opens the window again.
		isShowInfoWindow = false;
	}

	@Override
	public View getInfoContents(Marker marker) {
		View infoContent = getLayoutInflater().inflate(R.layout.custom_info_window, null);
		render(marker, infoContent);
		return infoContent;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		View infoWindow = getLayoutInflater().inflate(R.layout.custom_info_window, null);

		render(marker, infoWindow);
		return infoWindow;
	}
	
	/**
	 * Fills the bubble from the marker's title and snippet. While a location request is pending, a
	 * red "Locationing" line is appended. For the title "10:05 [x]" the text becomes "10:05
	 * [x]\nLocationing", and the span covers its last 11 characters.
	 */
	public void render(Marker marker, View view) {
		
		ImageView badge = ((ImageView) view.findViewById(R.id.badge));
		badge.setImageResource(R.drawable.baby_information);
		
		String title = marker.getTitle();
		TextView titleUi = ((TextView) view.findViewById(R.id.baby_care_pop_last));
		TextView baby_care_pop_lasttime_title = ((TextView) view.findViewById(R.id.baby_care_pop_lasttime_title));
		baby_care_pop_lasttime_title.setText(getResources().getString(R.string.recent_location));
		baby_care_pop_lasttime_title.setTextSize(14);
		SpannableString spp = null;
		if (title != null) {
			if (getDeviceLocationPressed) {//获取设备位置中
				String location = "Locationing";
				String temp = title+"\n"+location ;
				int start = temp.length()-location.length();
				int end = temp.length();
				spp = new SpannableString(temp);
				spp.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				
			}else {
				spp = new SpannableString(title);
			}
			titleUi.setTextSize(13);
			titleUi.setText(spp);
		}else {
			titleUi.setText("");
		}

		String snippet = marker.getSnippet();
		TextView snippetUi_tv = ((TextView) view.findViewById(R.id.snippet));
		TextView snippetContentUi_tv = ((TextView) view.findViewById(R.id.snippet_content));
		TextView location_mode_tv = ((TextView) view.findViewById(R.id.location_mode_tv));
		if (snippet != null) {
			
			String[] ss = snippet.split("&");
			// The address rows are filled only when the snippet splits into exactly two parts,
			// address and location type.
			if (ss.length == 2) {
				String address = ss[0];
				String type = ss[1];
				String recentAddress = getResources().getString(R.string.recent_location_address);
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
	
	/**
	 * Asks whether to bind a watch now. Confirming opens AddWatchActivity.
	 */
	private void showAddDialog() {

		final TitleSureAndCancelDialog sureandcanceldialog = new TitleSureAndCancelDialog(
				this, R.layout.dialog_sure_and_cancel, R.style.Theme_dialog);
		sureandcanceldialog
				.setsure_and_cancel_title_text(getResources().getString(
						R.string.no_device)+"，" + getResources().getString(
						R.string.goto_bind_now)+"？");
		sureandcanceldialog.setSureListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent add_intent = new Intent();
				add_intent.setClass(BabyCareActivityGoogle.this, AddWatchActivity.class);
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
	
	private float defaultZoom;
	/**
	 * Clears all markers and returns the camera to the default centre and zoom. Before
	 * setUpMapIfNeeded has set them, those fields are still unset.
	 */
	public void removeMaker() {
		if (googleMap != null) {
			googleMap.clear();
			googleMap.moveCamera(CameraUpdateFactory
					.newLatLng(defaultPossition));
			googleMap.moveCamera(CameraUpdateFactory.zoomTo(defaultZoom));
		}
	}
	
	
}
