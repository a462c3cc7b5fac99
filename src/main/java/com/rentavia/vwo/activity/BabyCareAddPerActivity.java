/*
 * Lists the watch's contacts in a ListView. onResume asks DeviceService for the contacts. The
 * handler replaces members with the MESSAGE_FAMILY_CONTACTS reply, refreshes MemberAdapter and
 * toggles the empty hint. Because the request is repeated on every resume, returning to this
 * screen shows any members added in the meantime.
 */
package com.rentavia.vwo.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.modle.FamilyMember;
import com.rentavia.vwo.service.DeviceService;
import com.rentavia.vwo.util.RentaviaCommonConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * 家庭成员：当前手表的联系人（DeviceService.getContactsList），并提示家人怎样加入
 * （家人在自己的 App 里添加这块手表，申请加入家庭，管理员同意后出现在这里）。
 */
@SuppressLint("HandlerLeak")
public class BabyCareAddPerActivity extends BaseActivity {

	private ViewTitleBar viewtitle_add_per;
	private ListView listv_family_member;
	private TextView tv_family_member_empty;
	private List<FamilyMember> members = new ArrayList<FamilyMember>();
	private MemberAdapter adapter;
	private DeviceService deviceService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baby_care_add_per);
		viewtitle_add_per = (ViewTitleBar) findViewById(R.id.viewtitle_add_per);
		viewtitle_add_per.setCancleListen(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listv_family_member = (ListView) findViewById(R.id.listv_family_member);
		tv_family_member_empty = (TextView) findViewById(R.id.tv_family_member_empty);
		adapter = new MemberAdapter();
		listv_family_member.setAdapter(adapter);
		// Requests are made only from onResume, which runs after this, so the adapter and handler
		// are in place before any reply arrives.
		deviceService = new DeviceService(handler);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 空列表时服务不发消息，所以先按"没有成员"显示
		tv_family_member_empty.setVisibility(members.isEmpty() ? View.VISIBLE : View.GONE);
		deviceService.getContactsList(RentaviaCommonConstants.DEVICE_ID);
	}

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			if (msg.what == DeviceService.MESSAGE_FAMILY_CONTACTS) {
				members.clear();
				// The list is replaced rather than merged, so repeated resumes do not duplicate
				// members. The cast assumes obj is a non-null list.
				members.addAll((List<FamilyMember>) msg.obj);
				adapter.notifyDataSetChanged();
				tv_family_member_empty.setVisibility(members.isEmpty() ? View.VISIBLE : View.GONE);
			}
		}
	};

	class MemberAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return members.size();
		}

		@Override
		public Object getItem(int position) {
			return members.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, because the list is rebuilt on each reply.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_baby_care_family_member, parent, false);
			}
			FamilyMember member = members.get(position);
			((TextView) convertView.findViewById(R.id.tv_member_name)).setText(member.remarkName);
			((TextView) convertView.findViewById(R.id.tv_member_phone)).setText(member.mobilePhone);
			return convertView;
		}
	}
}
