/*
 * Lets the user place and size a circular fence on a Google map by editing one shared Fence in
 * place. The fence is put in the arguments, read back in onCreateView, and changed as the user
 * works: a map tap sets latitude and longitude, a radius button sets the radius in meters, and the
 * name is read from its box when sure is pressed. Each tap or radius change removes the previous
 * circle and draws a new one. A stored or tapped position is looked up with Geocoder, and the
 * address goes through mHandler into the search box. The sure button requires name, latitude,
 * longitude and radius to be non-empty before it hands the fence to the callback and pops the back
 * stack.
 */
package com.rentavia.vwo.fragment;

import android.content.Context;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.modle.Fence;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.util.ToastUtil;

import java.util.List;
import java.util.Locale;

/**
 * 电子围栏编辑页面
 */
public class EditFenceFragmentGoogle extends BaseFragment 
		implements View.OnClickListener,
		GoogleMap.OnMapClickListener ,
		GoogleMap.OnMyLocationChangeListener {
	private static final String TAG = "EditFenceFragmentGoogle";

	/**
	 * Zoom level for every camera move on this page: initial location, radius redraw and map tap.
	 */
	private static final float ZOOMTO = 14;
	

	private GoogleMap googleMap;
	private ViewTitleBar viewtitle_edit_fence;

	private EditText edit_edit_postion_name;
	private EditText edit_edit_postion_search;
	private RadioGroup radiogroup_fence_distence;
	private RadioButton radio_distence_150m;
	private RadioButton radio_distence_300m;
	private RadioButton radio_distence_1km;
	private RadioButton radio_distence_1_5km;
	private RadioButton radio_distence_3_2km;
	private Context mContext;
	
	/**
	 * Circle now drawn for the fence; each redraw removes it first, so the map shows at most one
	 * fence circle.
	 */
	private Circle mCircle;
	/**
	 * Gets the finished fence; while it is null the sure button does nothing, not even the
	 * completeness check.
	 */
	private OnEditFenceGoogleSureCallback mCallback;
	/**
	 * Fence edited in place; lat, lng and radius are kept as decimal strings, with radius in
	 * meters.
	 */
	private Fence mFence;
	
	/**
	 * Radius values in meters as stored in the fence; 500 is used only for "w8", where it takes
	 * the place of 300 on the second button.
	 */
	private static final String RADIUS_150 = "150";
	private static final String RADIUS_300 = "300";
	private static final String RADIUS_500 = "500";
	private static final String RADIUS_1000 = "1000";
	private static final String RADIUS_1500 = "1500";
	private static final String RADIUS_3200 = "3200";
	
	/**
	 * Needed when the system re-creates the page; the fence then comes from the restored arguments
	 * read in onCreateView.
	 */
	public EditFenceFragmentGoogle() {
	}

	/**
	 * Fence must not be null. Its fields are read right here, and the radius buttons, map taps and
	 * sure button all edit this same object in place. It is kept in the arguments, so a page the
	 * system re-creates keeps its fence.
	 */
	public EditFenceFragmentGoogle(Fence mFence) {
		super();
		Bundle bundle = new Bundle();
		bundle.putSerializable("fence", mFence);
		setArguments(bundle);
		this.mFence = mFence;
		LogUtil.d(TAG, "mFence.lat ="+this.mFence.lat);
		LogUtil.d(TAG, "mFence.lng = "+this.mFence.lng);
		LogUtil.d(TAG, "mFence.name = "+this.mFence.fenceName);
	}
	
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_edit_fence_google_layout, container, false);
		// Requires arguments holding a "fence" entry, which only the fence constructor sets up.
		mFence = (Fence) getArguments().getSerializable("fence");
		// Read once and captured by the radius listener below, so both the initial selection and
		// later taps use the same watch type.
		final String watchType =RentaviaCommonConstants.getWatchType();
		mContext =getActivity();
		viewtitle_edit_fence = (ViewTitleBar) view.findViewById(R.id.viewtitle_edit_fence);
		viewtitle_edit_fence.setCancleListen(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
		// The map is set up before the radio buttons are checked below, so the first check can
		// already draw the fence circle.
		setUpMapIfNeeded();
		viewtitle_edit_fence.setSureListen(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mCallback != null) {
					// The name is read only here, while position and radius are written to the
					// fence as the user edits them.
					mFence.fenceName = edit_edit_postion_name.getText().toString().trim();
					if (TextUtils.isEmpty(mFence.fenceName)||TextUtils.isEmpty(mFence.lat)||TextUtils.isEmpty(mFence.lng)||TextUtils.isEmpty(mFence.radius)) {
						ToastUtil.showToast(getActivity(), R.string.information_Incomplete, 3000);
					}else {
						mCallback.onSureCallback(mFence);
						// Only a complete fence closes the page; otherwise the toast shows and the
						// user stays to finish it.
						getFragmentManager().popBackStack();
					}
				}
			}
		});
		edit_edit_postion_name =(EditText)view.findViewById(R.id.edit_edit_postion_name);
		edit_edit_postion_name.setText(mFence.fenceName);
		edit_edit_postion_search=(EditText)view.findViewById(R.id.edit_edit_postion_search);
		//围栏半径
		radiogroup_fence_distence = (RadioGroup) view.findViewById(R.id.radiogroup_fence_distence);
		radio_distence_150m = (RadioButton) view.findViewById(R.id.radio_distence_150m);
		radio_distence_300m = (RadioButton) view.findViewById(R.id.radio_distence_300m);
		radio_distence_1km = (RadioButton) view.findViewById(R.id.radio_distence_1km);
		radio_distence_1_5km = (RadioButton) view.findViewById(R.id.radio_distence_1_5km);
		radio_distence_3_2km = (RadioButton) view.findViewById(R.id.radio_distence_3_2km);
		LogUtil.d(TAG, "mFence.radios = "+this.mFence.radius);
		// Maps the checked button to a radius string in the fence. For "w8" the second button
		// means 500 m and the 150 m button is hidden, so checking it there writes 300 m only for
		// other types. For example, the second button gives "500" on "w8" and "300" otherwise.
		radiogroup_fence_distence.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if ("w8".equals(watchType)) {
					//W8 不显示 150m，最低值为 500m
					radio_distence_150m.setVisibility(View.GONE);
					radio_distence_300m.setText("500m");
					if(checkedId == R.id.radio_distence_300m){
						mFence.radius=RADIUS_500;
					}
					if(checkedId == R.id.radio_distence_1km){
						mFence.radius=RADIUS_1000;
					}
					if(checkedId == R.id.radio_distence_1_5km){
						mFence.radius=RADIUS_1500;
					}
					if(checkedId == R.id.radio_distence_3_2km){
						mFence.radius=RADIUS_3200;
					}
				}else {
					if(checkedId == R.id.radio_distence_150m){
						mFence.radius=RADIUS_150;
					}
					radio_distence_300m.setText("300m");
					if(checkedId == R.id.radio_distence_300m){
						mFence.radius=RADIUS_300;
					}
					if(checkedId == R.id.radio_distence_1km){
						mFence.radius=RADIUS_1000;
					}
					if(checkedId == R.id.radio_distence_1_5km){
						mFence.radius=RADIUS_1500;
					}
					if(checkedId == R.id.radio_distence_3_2km){
						mFence.radius=RADIUS_3200;
					}
				}
				// The circle is redrawn only when a map and a position are known. The old circle is
				// removed first, so at most one circle is on the map. Radius is in meters, e.g.
				// "1500" gives a 1.5 km circle.
				if (googleMap != null && !TextUtils.isEmpty(mFence.lat)&&!TextUtils.isEmpty(mFence.lng)) {
					// lat, lng and radius must parse as decimals; Double.valueOf throws
					// NumberFormatException on any other text.
					double dou_lat = Double.valueOf(mFence.lat);
					double dou_lng = Double.valueOf(mFence.lng);
					if (mCircle!=null) {
						//如果初始化有位置信息 则跳转到位置信息 再添加上相应的半径
						mCircle.remove();  //外层取消上一次的添加的圆形范围
					}
					LatLng latLng = new LatLng(dou_lat, dou_lng);
					// Center on the fence first, then set the zoom, so the new circle is in view.
					googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng)); // 经纬度
					googleMap.moveCamera(CameraUpdateFactory.zoomTo(ZOOMTO)); // 移动到指定缩放级别
					CircleOptions circleOptions = new CircleOptions();  //圆形设置
					circleOptions.center(new LatLng(dou_lat,dou_lng)).radius(Double.valueOf(mFence.radius))
					.fillColor(getResources().getColor(R.color.light_blue)).strokeColor(Color.RED) .strokeWidth(3); 
					mCircle=googleMap.addCircle(circleOptions);
				}
			}
		});
		
		// Checks the button matching the stored radius, and this check fires the listener above,
		// which writes the radius back and draws the circle. A radius that matches no button
		// leaves the selection and radius unchanged, for example "500" on a non-"w8" watch.
		if (watchType.equals("w8")) {
			//W8 不显示 150m，最低值为 500m
			radio_distence_150m.setVisibility(View.GONE);
			radio_distence_300m.setText("500m");
			if (RADIUS_500.equals(mFence.radius)) {
				radio_distence_300m.setChecked(true);
			}else if(RADIUS_1000.equals(mFence.radius)){
				radio_distence_1km.setChecked(true);
			}else if(RADIUS_1500.equals(mFence.radius)){
				radio_distence_1_5km.setChecked(true);
			}else if(RADIUS_3200.equals(mFence.radius)){
				radio_distence_3_2km.setChecked(true);
			}
			// "w8" offers no 150 or 300, so empty, "150" and "300" fall back to the second button;
			// a stored "300" therefore becomes "500" once the listener runs.
			if (TextUtils.isEmpty(mFence.radius)) {
				radio_distence_300m.setChecked(true);
			}else if(RADIUS_150.equals(mFence.radius)){
				radio_distence_300m.setChecked(true);
			}else if(RADIUS_300.equals(mFence.radius)){
				radio_distence_300m.setChecked(true);
			}
		}else {
			// For other types an empty radius defaults to the 150 m button, so a new fence starts
			// at "150".
			if (TextUtils.isEmpty(mFence.radius)) {
				radio_distence_150m.setChecked(true);
			}else if(RADIUS_150.equals(mFence.radius)){
				radio_distence_150m.setChecked(true);
			}else if(RADIUS_300.equals(mFence.radius)){
				radio_distence_300m.setChecked(true);
			}else if(RADIUS_1000.equals(mFence.radius)){
				radio_distence_1km.setChecked(true);
			}else if(RADIUS_1500.equals(mFence.radius)){
				radio_distence_1_5km.setChecked(true);
			}else if(RADIUS_3200.equals(mFence.radius)){
				radio_distence_3_2km.setChecked(true);
			}
		}
		// Fills the search box with the address of a fence that already has a position.
		if (!TextUtils.isEmpty(mFence.lat)&&!TextUtils.isEmpty(mFence.lng)) {
			double lat = Double.parseDouble(mFence.lat);
			double lng = Double.parseDouble(mFence.lng);
			getAddress(lat, lng);
		}
		return view;
	}

	/**
	 * Fetches the map from the activity's SupportMapFragment once; after googleMap is set, later
	 * calls do nothing. If no map is available yet, no listeners are set, and radius changes draw
	 * no circle.
	 */
	private void setUpMapIfNeeded() {
		// Do a null check to confirm that we have not already instantiated the map.
		if (googleMap == null) {
		    // Try to obtain the map from the SupportMapFragment.
			googleMap =((SupportMapFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.fence_map)).getMap();	
			UiSettings uisettings = googleMap != null ? googleMap.getUiSettings() : null;
			if (uisettings!=null) {
				// Hides the on-map zoom buttons; the camera zoom is set in code to ZOOMTO.
				uisettings.setZoomControlsEnabled(false); //缩放组件是否可用
			}
			// Check if we were successful in obtaining the map.
			if (googleMap != null) {
			setUpMap();
			}
		}
	}
	/**
	 * Sets up map type, listeners and moves the camera to the last known GPS location.
	 * <p>
	 * This should only be called once and when we are sure that {@link #googleMap} is not null.
	 */
	private void setUpMap() {
		googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		googleMap.setOnMyLocationChangeListener(this);
		googleMap.getUiSettings().setMyLocationButtonEnabled(false); //设置地图右下角定位按钮是否显示
		googleMap.setMyLocationEnabled(true);//设置当前位置
		// Map taps go to onMapClick, which moves the fence center.
		googleMap.setOnMapClickListener(this);
		//获取地理位置管理器  
        LocationManager locationManager=(LocationManager) mContext  
                .getSystemService(Context.LOCATION_SERVICE);  
        //获取Location  
        Location loc=locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);  
        if (loc != null) {
        	double lat = loc.getLatitude();
            LogUtil.d(TAG, "latitude: "+lat);
            double lng=loc.getLongitude();
            LogUtil.d(TAG, "longitude: "+lng);
            //手动定位到指定开始位置
        	LatLng latLng = new LatLng(lat, lng);
    		// This is only the starting view; a fence with a stored position moves the camera
    		// again when the initial radius check draws its circle.
    		googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng)); // 经纬度
    		googleMap.moveCamera(CameraUpdateFactory.zoomTo(ZOOMTO)); // 移动到指定缩放级别
		}
       
	}

	
	@Override
	public void onResume() {
		super.onResume();
		LogUtil.d(TAG, "onResume()");
	}

	@Override
	public void onPause() {
		if (googleMap != null) {
			// Turns off the my-location layer while the page is not in front.
			googleMap.setMyLocationEnabled(false);  //用于关闭位置信息
		}
		super.onPause();
		LogUtil.d(TAG, "onPause()");
		stopLocation();
		//移除围栏地图 fragment
		// Only when this page is closed; a page left for a while keeps its map.
		Fragment f = getFragmentManager().findFragmentById(R.id.fence_map);
		if (f != null && isRemoving()) {
			getFragmentManager().beginTransaction().remove(f).commit();
		}
	}
	

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		LogUtil.d(TAG, "onSaveInstanceState()");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.d(TAG, "onDestroy()");
	}
	
	/**
	 * 设置编辑电子围栏完成的回调
	 * 
	 * @param callback
	 */
	public void setOnEditFenceGoogleSureCallback(OnEditFenceGoogleSureCallback callback) {
		mCallback = callback;
	}
	/**
	 * 编辑电子围栏完成回调
	 */
	public interface OnEditFenceGoogleSureCallback {
		public void onSureCallback(Fence mfence);
	}
	@Override
	public void onClick(View arg0) {
		
	}
	
	
	@Override
	public void onMapClick(LatLng latLng) {
		LogUtil.i(TAG, latLng.longitude + ""+ "坐标" + "" + latLng.latitude);
        // The tap position becomes the fence center, stored as decimal strings.
        if (mFence!=null) {
        	mFence.lat=String.valueOf(latLng.latitude);
        	mFence.lng=String.valueOf(latLng.longitude);
        }
		// Without a radius, no circle is drawn and the user is asked for a size, but the tapped
		// position is kept.
		if (!TextUtils.isEmpty(mFence.radius)) {
			if (mCircle!=null) {
				mCircle.remove(); //外层取消上一次的添加的圆形范围
			}
			CircleOptions circleOptions = new CircleOptions ();
			circleOptions.center(latLng).radius(Double.valueOf(mFence.radius))
			.fillColor(getResources().getColor(R.color.light_blue)).strokeColor(Color.RED) .strokeWidth(3); 
			mCircle=googleMap.addCircle(circleOptions);
			getAddress(latLng.latitude,latLng.longitude);
			// Only the zoom changes; the camera is not moved to the tapped point.
			googleMap.moveCamera(CameraUpdateFactory.zoomTo(ZOOMTO)); //设置定位固定的大小
		}else{
			ToastUtil.showToast(getActivity(), R.string.please_input_size, 3000);
		}
	}
	@Override
	public void onMyLocationChange(Location arg0) {
	}
	/**
	 * Message code for a geocoded address sent to mHandler.
	 */
	protected static final int GET_ADDRESS = 100;

	/**
	 * Reverse-geocodes one point synchronously, asking for one result, and joins admin area,
	 * locality and thoroughfare with no separator; for example, parts "A", "B" and null give "AB".
	 * The string is both returned and posted to mHandler for the search box. If the lookup throws,
	 * for example because no address is found and get(0) fails, the error is printed, nothing is
	 * posted and "" is returned.
	 */
	private String getAddress(double lat, double lng) {
		Geocoder geoCoder =new Geocoder(mContext, Locale.getDefault());
		String add ="";
		try {
			List<Address> addresses =geoCoder.getFromLocation(lat, lng, 1);
			// Parts the geocoder leaves out are skipped, so no "null" reaches the search box.
			for (String part : new String[] { addresses.get(0).getAdminArea(), addresses.get(0).getLocality(), addresses.get(0).getThoroughfare() }) {
				if (part != null) {
					add += part;
				}
			}
			Message msg =Message.obtain();
			msg.what =GET_ADDRESS;
			msg.obj =add;
			mHandler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return add;
	}
	/**
	 * Bound to the looper of the thread that builds the fragment; it writes the address into the
	 * search box, which onCreateView finds before any lookup runs.
	 */
	private Handler mHandler =new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GET_ADDRESS:
				String add = (String) msg.obj;					
				edit_edit_postion_search.setText(add);
				break;
			}
		};	
	};
	
	/**
	 * 结束地图定位
	 */
	private void stopLocation() {
		
	}
}
