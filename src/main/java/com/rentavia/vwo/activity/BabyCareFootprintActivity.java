/*
 * Shows one day of the watch's reported positions on an AMap 2D map. showDay records the day,
 * disables the next button on today and requests the history. The handler clears the old day's
 * data on MESSAGE_HISTORY_LOCATION_NEW_DAY. Each MESSAGE_HISTORY_LOCATION page is appended to
 * locations and redrawn as markers joined by a blue polyline. A full page triggers another request
 * for the same day, so paging continues until a short or null page arrives.
 */
package com.rentavia.vwo.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolylineOptions;
import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.modle.DeviceLocationInfo;
import com.rentavia.vwo.service.DeviceService;
import com.rentavia.vwo.util.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史足迹（高德地图）：手表某一天上报的位置，按时间连成轨迹，每个点一个标记（时间和地址）。
 * 默认今天，可以往前翻天。一天的记录每页 50 条，一页满了就接着取下一页。
 */
@SuppressLint("HandlerLeak")
public class BabyCareFootprintActivity extends BaseActivity implements View.OnClickListener {

	private ViewTitleBar viewtitle_footprint;
	private TextView tv_foot_prev, tv_foot_next, tv_foot_day, tv_foot_empty;
	private MapView mMapView;
	private AMap mAMap;
	private DeviceService deviceService;
	/** 查询的日期 yyyy-MM-dd */
	private String day;
	/** 当天已取到的位置 */
	private List<DeviceLocationInfo.DeviceLocation> locations = new ArrayList<DeviceLocationInfo.DeviceLocation>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baby_care_footprint);
		mMapView = (MapView) findViewById(R.id.foot_map);
		// MapView needs every lifecycle call: onCreate here with the saved state, then onResume,
		// onPause, onSaveInstanceState and onDestroy below.
		mMapView.onCreate(savedInstanceState);
		mAMap = mMapView.getMap();
		mAMap.getUiSettings().setZoomControlsEnabled(false);

		viewtitle_footprint = (ViewTitleBar) findViewById(R.id.viewtitle_footprint);
		viewtitle_footprint.setCancleListen(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_foot_prev = (TextView) findViewById(R.id.tv_foot_prev);
		tv_foot_next = (TextView) findViewById(R.id.tv_foot_next);
		tv_foot_day = (TextView) findViewById(R.id.tv_foot_day);
		tv_foot_empty = (TextView) findViewById(R.id.tv_foot_empty);
		tv_foot_prev.setOnClickListener(this);
		tv_foot_next.setOnClickListener(this);

		deviceService = new DeviceService(handler);
		showDay(AndroidUtil.getCurrentDate());
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_foot_prev) {
			// Steps back one day by parsing day, adding -1 days and formatting the result again;
			// the same round trip with +1 is used for next.
			showDay(AndroidUtil.toString(AndroidUtil.getDateAfter(AndroidUtil.toDate(day), -1)));
		}
		// 不能翻到今天之后
		if (v.getId() == R.id.tv_foot_next && !AndroidUtil.getCurrentDate().equals(day)) {
			showDay(AndroidUtil.toString(AndroidUtil.getDateAfter(AndroidUtil.toDate(day), 1)));
		}
	}

	private void showDay(String newDay) {
		day = newDay;
		tv_foot_day.setText(day);
		// The disabled state only changes the button's look; onClick checks the same condition
		// again before moving forward.
		tv_foot_next.setEnabled(!AndroidUtil.getCurrentDate().equals(day));
		deviceService.getHistoryLocation(day);
	}

	/** 画出当天的轨迹和每个点的标记，镜头移到最后一个点 */
	private void drawTrack() {
		// Each page redraws from the whole accumulated list, so the map is cleared first to avoid
		// duplicate markers.
		mAMap.clear();
		List<LatLng> points = new ArrayList<LatLng>();
		for (DeviceLocationInfo.DeviceLocation location : locations) {
			// Positions with a missing lat or lng are skipped; they get no marker and are left out
			// of the polyline.
			if (TextUtils.isEmpty(location.lat) || TextUtils.isEmpty(location.lng)) {
				continue;
			}
			LatLng latLng = new LatLng(Double.parseDouble(location.lat), Double.parseDouble(location.lng));
			points.add(latLng);
			mAMap.addMarker(new MarkerOptions().position(latLng)
					.title(location.reportedDate).snippet(location.addressTitle).draggable(false));
		}
		tv_foot_empty.setVisibility(points.isEmpty() ? View.VISIBLE : View.GONE);
		if (points.isEmpty()) {
			return;
		}
		mAMap.addPolyline(new PolylineOptions().addAll(points).color(Color.BLUE).width(6));
		// Centres on the last usable point in list order, then sets zoom 15 as a separate camera
		// move.
		mAMap.moveCamera(CameraUpdateFactory.changeLatLng(points.get(points.size() - 1)));
		mAMap.moveCamera(CameraUpdateFactory.zoomTo(15));
	}

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Resets the list, the map and the hint before the new day's first page arrives.
			case DeviceService.MESSAGE_HISTORY_LOCATION_NEW_DAY:
				locations.clear();
				mAMap.clear();
				tv_foot_empty.setVisibility(View.GONE);
				break;
			case DeviceService.MESSAGE_HISTORY_LOCATION:
				// obj 为 null：没有更多记录了
				List<DeviceLocationInfo.DeviceLocation> page = (List<DeviceLocationInfo.DeviceLocation>) msg.obj;
				if (page != null) {
					locations.addAll(page);
				}
				drawTrack();
				// 一页满了，后面可能还有
				if (page != null && page.size() == DeviceService.HISTORY_LOCATIONPAGER_SIZE) {
					deviceService.getHistoryLocation(day);
				}
				break;
			default:
				break;
			}
		}
	};
}
