/*
 * Lists push notices in a pull-to-refresh XListView in one of two modes, chosen by the from
 * argument. With from 1 each resume fetches the first page and the reminder-switch settings and
 * sets up a title bar with a settings button, and pull-down or load-more fetch further pages. With
 * any other value onResume fetches nothing itself, pull-load is off and a footer opens
 * NoticesActivity. UserService receives the handler, and each message it handles updates pushInfos
 * or the empty view before freshUI redraws through the adapter that shares pushInfos.
 */
package com.rentavia.vwo.fragment.notify;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.lang.BaseFragmentActivity;
import com.rentavia.vwo.activity.lang.BaseFragmentActivity.SureTitleClickListener;
import com.rentavia.vwo.activity.peng.NoticesActivity;
import com.rentavia.vwo.activity.peng.RemindNoticSet;
import com.rentavia.vwo.adapter.AdapterHomeNotice;
import com.rentavia.vwo.fragment.BaseFragment;
import com.rentavia.vwo.modle.Notice_Switch_bean;
import com.rentavia.vwo.modle.PushList.PushInfo;
import com.rentavia.vwo.service.UserService;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.refreshlistview.XListView;
import com.rentavia.vwo.view.refreshlistview.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.List;

public class NotifyFragment extends BaseFragment {

	/**
	 * Backing list shared with the adapter; the handler changes it and freshUI only notifies the
	 * adapter.
	 */
	private List<PushInfo> pushInfos = new ArrayList<PushInfo>();
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UserService.MESSAGE_NOTIFY_LIST_NO_MORE_DATA:// 没有更多
				ToastUtil.showToast(activity, R.string.no_more,
						5000);
				break;
			case UserService.NOTIC_SWITCH_GET:
				// Kept for the settings button, which opens RemindNoticSet only after this has
				// arrived.
				notice_switch_bean = (Notice_Switch_bean) msg.obj;
				break;
				// A refresh clears the old items and falls through into the append code of
				// MESSAGE_NOTIFY_LIST.
				case UserService.MESSAGE_NOTIFY_REFRESH_LIST:
					pushInfos.clear();
				case UserService.MESSAGE_NOTIFY_LIST:
					llNoData.setVisibility(View.INVISIBLE);
					mListView.setVisibility(View.VISIBLE);
					List<PushInfo> pushInfoList = (List<PushInfo>) msg.obj;
					// This tests the fragment mode, not the request kind: with from 0 only the
					// first ten results are appended, so 25 items yield 10.
					if (from == REFRESH_DATA) {
						List<PushInfo> tempOne = new ArrayList<PushInfo>();
						for (PushInfo pushInfo : pushInfoList) {
							tempOne.add(pushInfo);
							if (tempOne.size() == 10) {
								break;
							}
						}
						pushInfos.addAll(tempOne);
					} else {
						pushInfos.addAll((List<PushInfo>) msg.obj);
					}
					// A page under 50 items disables load-more, and one under 10 also drops the
					// footer and nulls it so the next resume adds it again; 30 items keep the
					// footer, while 5 remove it.
					if (pushInfoList.size() < 50) {
						mListView.setPullLoadEnable(false);
						if (pushInfoList.size() < 10 && footView != null) {
							mListView.removeFooterView(footView);
							footView = null;
						}
					}
					break;
				case UserService.MESSAGE_NOTIFY_LIST_NO_DATA:
					llNoData.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
					break;
				default:
					break;
			}
			// freshUI runs after every message, including no-more and no-data, so the refresh and
			// load-more indicators stop once any reply comes.
			freshUI();
		};
	};

	/**
	 * Request kinds sent to getNotifyData; REFRESH_DATA's value 0 is also compared with the mode
	 * in the handler.
	 */
	public static final int REFRESH_DATA = 0;
	public static final int GET_MORE_DATA = 1;
	/**
	 * The no-arg constructor keeps 1 (full mode). The mode is kept in the arguments, so a fragment
	 * that the system recreates comes back in the mode it had.
	 */
	private int from = 1;

	private XListView mListView;
	private AdapterHomeNotice adapterHomeNotice;
	private View llNoData;
	private View footView; // 看更多通知footView
	private Notice_Switch_bean notice_switch_bean;

	private String deviceID;

	private Activity activity;
	private UserService userService;

	public NotifyFragment() {
		super();
	}

	/**
	 * Stores the mode in the arguments rather than in a field, so after the system recreates the
	 * fragment with the no-arg constructor, onAttach restores it.
	 */
	public NotifyFragment(int from) {
		super();
		Bundle bundle = new Bundle();
		bundle.putInt("from", from);
		setArguments(bundle);
	}

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		if (getArguments() != null) {
			// A missing key falls back to 1, the full mode.
			from = getArguments().getInt("from", 1);
		}
		userService = new UserService(handler);
		super.onAttach(activity);
	}

	protected void freshUI() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		// The adapter is created on the first message and wraps pushInfos itself, so later changes
		// show after notifyDataSetChanged.
		if (adapterHomeNotice == null) {
			adapterHomeNotice = new AdapterHomeNotice(activity, pushInfos);
			mListView.setAdapter(adapterHomeNotice);
		}
		adapterHomeNotice.notifyDataSetChanged();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(activity, R.layout.fragment_notify_layout,
				null);
		mListView = (XListView) view.findViewById(R.id.xlv);
		mListView.setSelector(R.color.transparent);
		mListView.setDivider(getResources().getDrawable(R.color.fen_ge_xian));
		mListView.setDividerHeight(1);
		llNoData = view.findViewById(R.id.ll_no_data);
		// Starts enabled; the second mode and short pages turn it off.
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
				mListView.setRefreshTime("");
				// An empty deviceID, as when no deviceId argument was given, falls back to the
				// global DEVICE_ID; pull-down asks for REFRESH_DATA and load-more asks for
				// GET_MORE_DATA.
				String deviceIDuse = TextUtils.isEmpty(deviceID) ? RentaviaCommonConstants.DEVICE_ID
						: deviceID;
				userService.getNotifyData(RentaviaCommonConstants.USER_ID,
						deviceIDuse, REFRESH_DATA);
			}

			@Override
			public void onLoadMore() {
				String deviceIDuse = TextUtils.isEmpty(deviceID) ? RentaviaCommonConstants.DEVICE_ID
						: deviceID;
				userService.getNotifyData(RentaviaCommonConstants.USER_ID,
						deviceIDuse, GET_MORE_DATA);
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (1 == from) {
			Bundle bundle = getArguments();
			if (bundle != null) {
				// Read on each resume before getData so that getData uses the argument's device
				// id; the switch request below always uses the global DEVICE_ID.
				deviceID = bundle.getString("deviceId");
			}
			getData();
			userService.getGolderYearNoticSetSwitch(
					RentaviaCommonConstants.USER_ID,
					RentaviaCommonConstants.DEVICE_ID);
			if (activity instanceof BaseFragmentActivity) {
				((BaseFragmentActivity) activity)
						.setTitle(activity.getString(R.string.notifation));
				((BaseFragmentActivity) activity)
						.setTitleBarCancleType(1);
				((BaseFragmentActivity) activity).setTitleBarSureType(
						4, null);
				((BaseFragmentActivity) activity)
						.setTitleSureImage(R.drawable.icon_set);
				((BaseFragmentActivity) activity)
						.setTitleBarSureType(
								10,
								new SureTitleClickListener() {
									@Override
									public boolean onClick() {
										Intent mIntent = new Intent(activity,
												RemindNoticSet.class);
										Bundle mBundle = new Bundle();
										mBundle.putSerializable("data",
												notice_switch_bean);
										mIntent.putExtras(mBundle);
										// Until NOTIC_SWITCH_GET has delivered the bean, taps on
										// the settings button do nothing.
										if (notice_switch_bean != null) {
											startActivity(mIntent);
										}
										return false;
									}
								});
			}
		} else {
			// In this mode pull-load stays off and onResume sends no request; getData is public
			// for callers outside this fragment.
			mListView.setPullLoadEnable(false);
			// The footer is added on the first resume, and again after a short page removed it.
			if (footView == null) {
				footView = View.inflate(activity, R.layout.item_notify_get_more,
						null);
				footView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(activity, NoticesActivity.class);
						intent.putExtra("deviceId",RentaviaCommonConstants.DEVICE_ID);
						activity.startActivity(intent);
					}
				});
				mListView.addFooterView(footView);
			}
		}
	}

	public void getData() {
		// When both deviceID and DEVICE_ID are empty no request is sent, so no message arrives and
		// the list stays as it is.
		if (!TextUtils.isEmpty(deviceID)) {
			userService.getNotifyData(RentaviaCommonConstants.USER_ID, deviceID,
					REFRESH_DATA);
		} else {
			if (!TextUtils.isEmpty(RentaviaCommonConstants.DEVICE_ID)) {
				userService.getNotifyData(RentaviaCommonConstants.USER_ID,
						RentaviaCommonConstants.DEVICE_ID, REFRESH_DATA);
			}
		}
	}

}
