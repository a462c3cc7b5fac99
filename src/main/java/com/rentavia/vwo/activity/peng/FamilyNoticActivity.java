/*
 * Lists family-group notices with pull-to-refresh and load-more. All loads go through userService,
 * including the reloads the adapter triggers after accept or reject. Every result comes back to
 * mHandler, which updates familyNotices in place and toggles the empty view and load-more. It
 * always ends both list indicators before notifying the adapter. onResume reloads from the start
 * each time the screen shows.
 */
package com.rentavia.vwo.activity.peng;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.activity.BaseActivity;
import com.rentavia.vwo.adapter.AdapterFamilyNotice;
import com.rentavia.vwo.modle.Notice_Family_bean;
import com.rentavia.vwo.service.UserService;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.RentaviaUtils;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.refreshlistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 亲情通知列表：申请加入亲情群的通知可同意或拒绝。显示后记下阅读时间（FAMILY_NOTICE_READ_TIME），
 * 通知界面据此统计未读的亲情通知。
 */
public class FamilyNoticActivity extends BaseActivity {
	/**
	 * Load modes passed to getFamilyNoticeData by the list listener and onResume.
	 */
	public static final int REFRESH_DATA = 0;
	public static final int GET_MORE_DATA = 1;

	private ViewTitleBar viewtitle_family_notice;
	private XListView mListView;
	private View llNoData;
	private AdapterFamilyNotice adapterFamilyNotice;
	private UserService userService;
	private SharedPreferences sp;
	/**
	 * Shared with the adapter, so it is only cleared and appended to, never reassigned.
	 */
	private List<Notice_Family_bean.FamilyNotice> familyNotices = new ArrayList<Notice_Family_bean.FamilyNotice>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family_notice);
		init();
	}

	private void init() {
		sp = getSharedPreferences("preferences_key", Context.MODE_PRIVATE);
		userService = new UserService(mHandler);

		viewtitle_family_notice = (ViewTitleBar) findViewById(R.id.viewtitle_family_notice);
		viewtitle_family_notice.setCancleListen(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		llNoData = findViewById(R.id.ll_no_data);
		mListView = (XListView) findViewById(R.id.xlv);
		mListView.setSelector(R.color.transparent);
		mListView.setDivider(getResources().getDrawable(R.color.fen_ge_xian));
		mListView.setDividerHeight(1);
		// Re-enabled on every refresh result and turned off by a short page or a no-more reply.
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				mListView.setRefreshTime("");
				userService.getFamilyNoticeData(RentaviaCommonConstants.USER_ID, REFRESH_DATA, UserService.PAGE_SIZE);
			}

			@Override
			public void onLoadMore() {
				userService.getFamilyNoticeData(RentaviaCommonConstants.USER_ID, GET_MORE_DATA, UserService.PAGE_SIZE);
			}
		});
		// 同意/拒绝成功后adapter通过同一个userService重新加载，结果也回到mHandler
		adapterFamilyNotice = new AdapterFamilyNotice(this, familyNotices, userService);
		mListView.setAdapter(adapterFamilyNotice);
	}

	@Override
	protected void onResume() {
		super.onResume();
		userService.getFamilyNoticeData(RentaviaCommonConstants.USER_ID, REFRESH_DATA, UserService.PAGE_SIZE);
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 70 刷新：先清空再添加，和68一样
			case UserService.MESSAGE_FAMILYNOTIFY_REFRESH_LIST:
				// No break: after clearing and stamping the read time, control falls through to
				// the append code below.
				familyNotices.clear();
				mListView.setPullLoadEnable(true);
				// 已看到最新的亲情通知
				sp.edit().putString("FAMILY_NOTICE_READ_TIME", RentaviaUtils.getCurrentTime()).commit();
			case UserService.MESSAGE_FAMILYNOTIFY_LIST:
				llNoData.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				List<Notice_Family_bean.FamilyNotice> notices = (List<Notice_Family_bean.FamilyNotice>) msg.obj;
				familyNotices.addAll(notices);
				// 不满一页即最后一页
				if (notices.size() < UserService.PAGE_SIZE) {
					// A reply of exactly a full page leaves load-more enabled, so the end is then
					// detected only by a later reply.
					mListView.setPullLoadEnable(false);
				}
				break;
			case UserService.MESSAGE_FAMILYNOTIFY_LIST_NO_MORE_DATA:
				mListView.setPullLoadEnable(false);
				ToastUtil.showToast(FamilyNoticActivity.this, R.string.no_more, 5000);
				break;
			case UserService.MESSAGE_FAMILYNOTIFY_LIST_NO_DATA:
				// Cleared so the adapter shows no stale rows behind the empty view.
				familyNotices.clear();
				llNoData.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			// Runs for every message, unknown codes included, so neither indicator keeps spinning.
			mListView.stopRefresh();
			mListView.stopLoadMore();
			adapterFamilyNotice.notifyDataSetChanged();
		};
	};

}
