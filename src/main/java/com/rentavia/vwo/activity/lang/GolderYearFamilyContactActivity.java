/*
 * Lists the family numbers of the current watch, showing each member's remark name and phone. It
 * uses the shared title bar screen without a fragment and inflates its own list into fl_content.
 * Each resume asks DeviceService for the contacts of DEVICE_ID, and the MESSAGE_FAMILY_CONTACTS
 * reply replaces familyMembers, which the inner adapter reads directly.
 */
package com.rentavia.vwo.activity.lang;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.modle.FamilyMember;
import com.rentavia.vwo.service.DeviceService;
import com.rentavia.vwo.util.RentaviaCommonConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * 老人手表的亲情号码：手表所在家庭的成员（名字和号码）
 */
public class GolderYearFamilyContactActivity extends BaseFragmentActivity {

	private ListView lvFamilyContact;
	private TextView tvNoData;
	private DeviceService deviceService;
	/**
	 * Starts empty, so the adapter reports zero rows before the first reply.
	 */
	private List<FamilyMember> familyMembers = new ArrayList<FamilyMember>();
	private FamilyContactAdapter adapter;

	@Override
	public Fragment createFragment() {
		// 没有fragment，列表直接放在 fl_content 里
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout flContent = (FrameLayout) findViewById(R.id.fl_content);
		// Passing flContent as the root attaches the inflated layout to it, placing the list
		// inside the base screen's container.
		View view = View.inflate(this, R.layout.activity_golder_year_family_contact, flContent);
		lvFamilyContact = (ListView) view.findViewById(R.id.lv_family_contact);
		tvNoData = (TextView) view.findViewById(R.id.tv_family_contact_no_data);
		adapter = new FamilyContactAdapter();
		lvFamilyContact.setAdapter(adapter);
		setTitle("亲情号码");
		setTitleBarCancleType(TITLE_CANCLE_BACK);
		// Type 4 falls to the default branch, which hides the right button.
		setTitleBarSureType(4, null);
		// handler is a field initializer, so it is already set here.
		deviceService = new DeviceService(handler);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetched again on every resume, so contact changes appear when coming back.
		deviceService.getContactsList(RentaviaCommonConstants.DEVICE_ID);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DeviceService.MESSAGE_FAMILY_CONTACTS:
				// The field is replaced rather than filled, which works because the adapter reads
				// the field on each call; notifyDataSetChanged then redraws from the new list.
				familyMembers = (List<FamilyMember>) msg.obj;
				adapter.notifyDataSetChanged();
				tvNoData.setVisibility(View.GONE);
				lvFamilyContact.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};

	private class FamilyContactAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads familyMembers at call time, so it always counts the latest list.
			return familyMembers.size();
		}

		@Override
		public Object getItem(int position) {
			return familyMembers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are inflated once and reused by the ListView, and each call rewrites both texts
			// so a recycled row shows its own member.
			if (convertView == null) {
				convertView = View.inflate(GolderYearFamilyContactActivity.this,
						R.layout.list_item_golder_year_family_contact, null);
			}
			FamilyMember member = familyMembers.get(position);
			((TextView) convertView.findViewById(R.id.tv_family_contact_name)).setText(member.remarkName);
			((TextView) convertView.findViewById(R.id.tv_family_contact_number)).setText(member.mobilePhone);
			return convertView;
		}
	}

}
