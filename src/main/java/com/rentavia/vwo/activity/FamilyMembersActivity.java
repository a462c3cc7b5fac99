/*
 * Lists the members of the family group named by the "GroupId" extra. onCreate binds the list view
 * to an adapter over the members field and asks UserService once for the members. The reply comes
 * back through mHandler as MESSAGE_FAMILY_MEMBER_LIST, which refills the list and toggles the
 * no-data view.
 */
package com.rentavia.vwo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.adapter.AdapterFamilyMemberList;
import com.rentavia.vwo.modle.UserInfos;
import com.rentavia.vwo.service.UserService;

import java.util.ArrayList;
import java.util.List;

/**
 * 亲情群成员列表，群组 id 由 extra "GroupId" 给出。
 */
public class FamilyMembersActivity extends BaseActivity {

	private ViewTitleBar viewtitle_family_members;
	private ListView listView;
	private View llNoData;
	private AdapterFamilyMemberList adapterFamilyMemberList;
	/**
	 * The adapter holds this same list object, so it must be updated in place and never
	 * reassigned.
	 */
	private List<UserInfos> members = new ArrayList<UserInfos>();
	private UserService userService;
	private String groupId;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == UserService.MESSAGE_FAMILY_MEMBER_LIST) {
				// clear then addAll replaces the old rows inside the list object the adapter
				// reads.
				members.clear();
				members.addAll((List<UserInfos>) msg.obj);
				// 0 members makes ll_no_data visible; 3 members hides it.
				llNoData.setVisibility(members.size() == 0 ? View.VISIBLE : View.GONE);
				adapterFamilyMemberList.notifyDataSetChanged();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family_members);
		groupId = getIntent().getStringExtra("GroupId");
		userService = new UserService(mHandler);

		viewtitle_family_members = (ViewTitleBar) findViewById(R.id.viewtitle_family_members);
		viewtitle_family_members.setCancleListen(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		llNoData = findViewById(R.id.ll_no_data);
		listView = (ListView) findViewById(R.id.listv_family_members);
		adapterFamilyMemberList = new AdapterFamilyMemberList(this, members);
		listView.setAdapter(adapterFamilyMemberList);

		// Called once here, not in onResume, so the list is not reloaded when coming back; groupId
		// is null if the extra was absent and is passed on as given.
		userService.getFamilyMembers(groupId);
	}

}
