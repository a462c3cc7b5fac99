/*
 * Shows a page with arrive and leave check boxes above an AMap map view. When the title bar's sure
 * button is pressed, the page sends both check states to the registered callback; cancel goes
 * back. The fragment drives the map view's lifecycle: it is created with the saved state in
 * onCreateView, resumed and paused with the page, and destroyed with the view.
 */
package com.rentavia.vwo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;

/**
 * 电子围栏编辑消息提醒页面
 */
public class EditFenceNoticeFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {

	private ViewTitleBar viewtitle_edit_fence_notice;
	private TextView tv_fence_baby_nik;
	private CheckBox checkb_notice_fence_arrive;
	private CheckBox checkb_notice_fence_leave;

	private AMap mAMap;
	private MapView mMapView;
	/**
	 * Gets the two check states; while it is null, sure does nothing.
	 */
	private OnEditFenceCompleteCallback mCallback;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_edit_fence_notice_layout, container, false);

		viewtitle_edit_fence_notice = (ViewTitleBar) view.findViewById(R.id.viewtitle_edit_fence_notice);
		viewtitle_edit_fence_notice.setCancleListen(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
		viewtitle_edit_fence_notice.setSureListen(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mCallback != null) {
					// The page only reports the choices here; it neither closes nor stores them.
					mCallback.onEditFenceComplete(checkb_notice_fence_arrive.isChecked(), checkb_notice_fence_leave.isChecked());
				}
			}
		});
		tv_fence_baby_nik = (TextView) view.findViewById(R.id.tv_fence_baby_nik);
		checkb_notice_fence_arrive = (CheckBox) view.findViewById(R.id.checkb_notice_fence_arrive);
		checkb_notice_fence_arrive.setOnCheckedChangeListener(this);
		checkb_notice_fence_leave = (CheckBox) view.findViewById(R.id.checkb_notice_fence_leave);
		checkb_notice_fence_leave.setOnCheckedChangeListener(this);

		// 高德地图
		mMapView = (MapView) view.findViewById(R.id.edit_fence_notice_map);
		// The map view must get onCreate with the saved state before getMap and before the resume,
		// pause and destroy calls below.
		mMapView.onCreate(savedInstanceState);
		mAMap = mMapView.getMap();

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Keeps the map view in step with the page; the map view needs these calls from its host.
		mMapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	/**
	 * The map view was created with the page's view, so it is destroyed with it.
	 */
	@Override
	public void onDestroyView() {
		mMapView.onDestroy();
		super.onDestroyView();
	}

	/**
	 * 设置编辑电子围栏完成的回调
	 * 
	 * @param callback
	 */
	public void setOnEditFenceCompleteCallback(OnEditFenceCompleteCallback callback) {
		mCallback = callback;
	}

	/**
	 * 编辑电子围栏完成回调
	 */
	public interface OnEditFenceCompleteCallback {
		public void onEditFenceComplete(boolean arrive, boolean leave);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		buttonView.getId();

	}

}
