/*
 * Shows the current device's notice list in a pull-to-refresh XListView, with a family-notice
 * summary in the list header. UserService does all fetching and reports back through mHandler by
 * message code. onResume asks for device notices, the notification switch settings and family
 * notices. The list listener repeats the device and family fetches on refresh and pages more
 * device notices on load-more. Device notices accumulate in pushInfos for the adapter, while
 * family notices only feed the header's latest-notice text and unread badge. The switch bean kept
 * by the handler is handed to RemindNoticSet from the title bar's confirm button.
 */
package com.rentavia.vwo.activity.peng;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.activity.BaseActivity;
import com.rentavia.vwo.adapter.AdapterDeviceNotice;
import com.rentavia.vwo.modle.Notice_Device_bean;
import com.rentavia.vwo.modle.Notice_Family_bean;
import com.rentavia.vwo.modle.Notice_Switch_bean;
import com.rentavia.vwo.service.UserService;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.RentaviaUtils;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.refreshlistview.XListView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class NoticesActivity extends BaseActivity {
	public static final int REFRESH_DATA = 0;
	public static final int GET_MORE_DATA = 1;
	private View llNoData;
	private XListView mListView;
	private AdapterDeviceNotice adapterdevicenotice;
	/**
	 * Copied once, when the activity is constructed, from the shared DEVICE_ID; later changes to
	 * that constant only take effect through the empty-value fallbacks below.
	 */
	private String deviceID=RentaviaCommonConstants.DEVICE_ID;
	private ViewTitleBar viewtitle_notices;
	private TextView family_no_read_notice_text;
	private TextView family_notice_brief_text;
	private SharedPreferences sp;
	private  UserService userService;
	private Notice_Switch_bean notice_switch_bean;
	/**
	 * Backing list handed to AdapterDeviceNotice; the handler clears and appends to it, and
	 * freshUI tells the adapter to redraw.
	 */
	private List<Notice_Device_bean.Notice> pushInfos = new ArrayList<Notice_Device_bean.Notice>();
	private View footView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notices_layout);
		init();
	}

	private void init() {
		 // mHandler is already set here because field initializers run when the activity is
		 // constructed, before onCreate; every service result comes back to it as a Message.
		 userService=new UserService(mHandler);
		mListView = (XListView) findViewById(R.id.notices_xlv);
		mListView.setSelector(R.color.transparent);
		mListView.setDivider(getResources().getDrawable(R.color.fen_ge_xian));
		mListView.setDividerHeight(1);
		// 启用上拉加载更多
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				mListView.setRefreshTime("");
				// An empty field falls back to the shared DEVICE_ID. Family notices are refetched
				// with the same arguments that onResume uses.
				userService.getDeviceNoticeData(RentaviaCommonConstants.USER_ID, TextUtils.isEmpty(deviceID)?RentaviaCommonConstants.DEVICE_ID:deviceID,REFRESH_DATA);
				userService.getFamilyNoticeData(RentaviaCommonConstants.USER_ID, REFRESH_DATA,UserService.PAGE_SIZE_100);
			}
			
			@Override
			public void onLoadMore() {
				
				userService.getDeviceNoticeData(RentaviaCommonConstants.USER_ID, TextUtils.isEmpty(deviceID)?RentaviaCommonConstants.DEVICE_ID:deviceID,GET_MORE_DATA);
			}
		});	
		llNoData = findViewById(R.id.notices_ll_no_data);
		
		viewtitle_notices = (ViewTitleBar) findViewById(R.id.viewtitle_notices);
		viewtitle_notices.setCancleListen(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		viewtitle_notices.setSureListen(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent mIntent = new Intent(NoticesActivity.this,RemindNoticSet.class);
				Bundle mBundle = new Bundle();   
				mBundle.putSerializable("data",notice_switch_bean);
				mIntent.putExtras(mBundle);
				// The settings screen opens only after NOTIC_SWITCH_GET has supplied the switch bean,
				// because RemindNoticSet reads "data" without a null check.
				if(notice_switch_bean!=null){
					startActivity(mIntent);
				}
			}
		});
		
		View headview=View.inflate(this, R.layout.headview_device_notice_layout, null);
		family_no_read_notice_text = (TextView) headview.findViewById(R.id.family_no_read_notice_text);
		family_notice_brief_text = (TextView) headview.findViewById(R.id.family_notice_brief_text);
	
		// The header is added before freshUI first sets an adapter; on older Android versions
		// addHeaderView throws once an adapter is set.
		mListView.addHeaderView(headview);
		
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, so coming back from RemindNoticSet reloads the
		// switch bean, the device list and the family summary.
		getData();
		userService.getGolderYearNoticSetSwitch(RentaviaCommonConstants.USER_ID, RentaviaCommonConstants.DEVICE_ID);
		userService.getFamilyNoticeData(RentaviaCommonConstants.USER_ID, REFRESH_DATA,UserService.PAGE_SIZE_100);	
	}
	
	protected void freshUI() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		// The adapter is created on the first handled message and reused afterwards, since it
		// keeps showing the same pushInfos list.
		if (adapterdevicenotice == null) {
			adapterdevicenotice = new AdapterDeviceNotice(this, pushInfos);
			mListView.setAdapter(adapterdevicenotice);
		} 
		adapterdevicenotice.notifyDataSetChanged();
	}
	
	private Handler mHandler = new Handler() {
	
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// MESSAGE_NOTIFY_REFRESH_LIST falls through into MESSAGE_NOTIFY_LIST. A refresh first
			// clears the list and then appends exactly as load-more does.
			case UserService.MESSAGE_NOTIFY_REFRESH_LIST:
				pushInfos.clear();
			case UserService.MESSAGE_NOTIFY_LIST:
				llNoData.setVisibility(View.INVISIBLE);
				mListView.setVisibility(View.VISIBLE);
				List<Notice_Device_bean.Notice> notices = (List<Notice_Device_bean.Notice>) msg.obj;
				pushInfos.addAll((List<Notice_Device_bean.Notice>) msg.obj);
				// A page shorter than 50 is treated as the last one and disables load-more. For
				// example, 49 items disables it while 50 turns it on again.
				if (notices.size() < UserService.PAGE_SIZE) {
					mListView.setPullLoadEnable(false);
				if(notices.size()<10){	
					if (footView != null)
						mListView.removeFooterView(footView);
				       }
					} else {
						mListView.setPullLoadEnable(true);
					}
				
				break;
			case UserService.NOTIC_SWITCH_GET:
				notice_switch_bean = (Notice_Switch_bean) msg.obj;
				break;
			case UserService.MESSAGE_FAMILYNOTIFY_REFRESH_LIST:
				List<Notice_Family_bean.FamilyNotice> data = (List<Notice_Family_bean.FamilyNotice>) msg.obj;
				// The last time family notices were read is kept under "FAMILY_NOTICE_READ_TIME";
				// it is empty when nothing has been stored yet.
				sp =getSharedPreferences("preferences_key", Context.MODE_PRIVATE);
				String lastTime =sp.getString("FAMILY_NOTICE_READ_TIME", "");
				// Sum counts the notices for which RentaviaUtils.timeComper returns true against
				// the reference time; a createDate that fails to parse is printed and left out of
				// the count.
				int Sum = 0;
				if(!TextUtils.isEmpty(lastTime)){
					for (int i = 0; i < data.size(); i++) {
						String time=data.get(i).createDate;
						try {
							boolean	overdue = RentaviaUtils.timeComper(time,lastTime);
							
							if(overdue){
								Sum++;
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				}else{
					// With no stored read time, the reference becomes the value from
					// affterXHourTime(24), and the same comparison loop runs against it.
					String time24 = RentaviaUtils.affterXHourTime(24);
					for (int i = 0; i < data.size(); i++) {
						String time=data.get(i).createDate;
						try {
							boolean	overdue = RentaviaUtils.timeComper(time,time24);
							
							if(overdue){
								Sum++;
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				}
				String noticecontent ="";
				// The header text is taken from the first entry only, so this branch relies on a
				// non-empty list.
				Notice_Family_bean.FamilyNotice familyNotice = data.get(0);
				if(familyNotice!=null){
					String pushType = familyNotice.pushType;
					// An unmatched code leaves the brief text empty; switching on a String needs
					// pushType to be non-null.
					switch (pushType) {
					case "40001":
						noticecontent = getResources().getString(R.string.have_somebady_apply_enter);
						break;
					case "40002"://同意
						noticecontent = getResources().getString(R.string.aread_agreed_your_apply);
						break;
					case "40003":
						noticecontent = getResources().getString(R.string.apply_has_refused);
						break;
					case "40004":
						noticecontent = getResources().getString(R.string.have_somebady_goalwy_family);
						break;
					case "40005":
						noticecontent = getResources().getString(R.string.aread_family_remove);
						break;
					default:
						break;
					}
				}
				family_notice_brief_text.setText(noticecontent);
		
				// For example, three counted notices show "3" in the badge; zero hides it with
				// INVISIBLE, which keeps its layout space.
				if(Sum>0){
					family_no_read_notice_text.setVisibility(View.VISIBLE);
					family_no_read_notice_text.setText(Sum+"");
		
				}else{
					family_no_read_notice_text.setVisibility(View.INVISIBLE);
				}
				break;
			case UserService.MESSAGE_FAMILYNOTIFY_LIST_NO_DATA:
				family_notice_brief_text.setText(getResources().getString(R.string.no_family_notice_news));
				family_no_read_notice_text.setVisibility(View.INVISIBLE);
				break;
				
			case UserService.MESSAGE_NOTIFY_LIST_NO_DATA:
				
				// The no-data view is shown over the list without hiding it, and load-more is
				// turned off until a later list message turns it back on.
				llNoData.setVisibility(View.VISIBLE);
				mListView.setPullLoadEnable(false);
				break;
			case UserService.MESSAGE_NOTIFY_LIST_NO_MORE_DATA:
			
				ToastUtil.showToast(NoticesActivity.this,
						R.string.no_more, 5000);
				break;
			}
			// Runs after every message, including switch and family results, so refresh and
			// load-more indicators stop whatever kind of result arrived.
			freshUI();
		};
	};
	
	public void getData() {
		// Prefers the field and falls back to the shared DEVICE_ID, sending nothing when both are
		// empty; onRefresh instead always sends the fallback value.
		if(!TextUtils.isEmpty(deviceID)){
			userService.getDeviceNoticeData(RentaviaCommonConstants.USER_ID, deviceID,REFRESH_DATA);
		}else if(!TextUtils.isEmpty(RentaviaCommonConstants.DEVICE_ID)){
			userService.getDeviceNoticeData(RentaviaCommonConstants.USER_ID, RentaviaCommonConstants.DEVICE_ID,REFRESH_DATA);
		}
		
	}

	/**
	 * 点击家庭通知
	 * @param view
	 */
	public void enter_family_notic(View view){
		// Takes a View so it can be named as an onClick handler in a layout; it opens
		// FamilyNoticActivity without extras.
		Intent intent = new Intent();
		intent.setClass(this, FamilyNoticActivity.class);
		startActivity(intent);
	}

}
