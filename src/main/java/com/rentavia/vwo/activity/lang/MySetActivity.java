/*
 * Shows the "me" tab: head image, name and phone, a two-entry menu and the user's family groups.
 * onCreate builds the views and adapters once. Each onResume asks UserService for the user data
 * and the group list. Their results arrive in handler, which fills the text fields, refills the
 * shared familyGroups list and notifies its adapter. The fetched User is kept in userInfo and
 * passed to the personal data screen; until it arrives, that menu entry does nothing.
 */
package com.rentavia.vwo.activity.lang;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.BaseActivity;
import com.rentavia.vwo.activity.peng.SystemSetActivity;
import com.rentavia.vwo.adapter.AdapterMyFamily;
import com.rentavia.vwo.adapter.AdapterMySetItem;
import com.rentavia.vwo.modle.MyFamilygroupData;
import com.rentavia.vwo.modle.MySetItem;
import com.rentavia.vwo.modle.User;
import com.rentavia.vwo.service.ImageService;
import com.rentavia.vwo.service.UserService;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.view.ReloginDialog;
import com.rentavia.vwo.view.RoundImageViewByXfermode;

import java.util.ArrayList;
import java.util.List;

/**
 * “我的”tab：用户信息、菜单（个人资料、设置）和用户的亲情群列表。
 */
public class MySetActivity extends BaseActivity {

	private RoundImageViewByXfermode imagevHead;
	private TextView tvName;
	private TextView tvPhone;
	private ListView listvMenu;
	private ListView listvFamily;

	/**
	 * Rows are told apart by their string resource in the click listener, not by position.
	 */
	private ArrayList<MySetItem> menuItems = new ArrayList<MySetItem>();
	/**
	 * This is the same list instance the family adapter holds, so it is cleared and refilled in
	 * place, never replaced.
	 */
	private List<MyFamilygroupData> familyGroups = new ArrayList<MyFamilygroupData>();
	private AdapterMyFamily adapterMyFamily;

	private UserService userService;
	private ImageService imageService;
	private User userInfo;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UserService.SUCCESS_USER_DATA_RETURN:
				// Kept for openPersonData; a failure message leaves any earlier value in place.
				userInfo = (User) msg.obj;
				tvName.setText(userInfo.name);
				tvPhone.setText(userInfo.mobilePhone);
				break;
			case UserService.FAIL_USER_DATA_RETURN:
				// obj 是 relogin_token_fail 或 relogin_other_login 的文字
				int title = getString(R.string.relogin_other_login).equals(msg.obj) ? R.string.relogin_other_login
						: R.string.relogin_token_fail;
				ReloginDialog dialog = new ReloginDialog(MySetActivity.this);
				dialog.new Builder(MySetActivity.this).setTitle(title).create().show();
				break;
			case UserService.MESSAGE_FAMILY_GROUP_LIST:
				familyGroups.clear();
				familyGroups.addAll((List<MyFamilygroupData>) msg.obj);
				adapterMyFamily.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_set);
		userService = new UserService(handler);
		// Created with a null handler and used only to load the head image into imagevHead.
		imageService = new ImageService(null);

		imagevHead = (RoundImageViewByXfermode) findViewById(R.id.imagev_user_head_icon);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvPhone = (TextView) findViewById(R.id.tv_phone);
		listvMenu = (ListView) findViewById(R.id.listv_my_set_menu);
		listvFamily = (ListView) findViewById(R.id.listv_my_set_family);

		menuItems.add(new MySetItem(R.string.personal_data, R.drawable.head, R.drawable.shape_icon_gray));
		menuItems.add(new MySetItem(R.string.set, R.drawable.icon_set, R.drawable.shape_icon_gray));
		listvMenu.setAdapter(new AdapterMySetItem(this, menuItems));
		listvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Any row that is not personal data opens system settings, so a new menu entry
				// needs its own branch here.
				if (menuItems.get(position).mStringResid == R.string.personal_data) {
					openPersonData();
				} else {
					startActivity(new Intent(MySetActivity.this, SystemSetActivity.class));
				}
			}
		});

		adapterMyFamily = new AdapterMyFamily(this, familyGroups);
		listvFamily.setAdapter(adapterMyFamily);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 每次显示时重新获取，修改资料后返回能看到新值
		userService.getUserData(RentaviaCommonConstants.USER_ID);
		userService.getFamilyGroupList(RentaviaCommonConstants.USER_ID);
		imageService.setImage(imagevHead, RentaviaCommonConstants.USER_ID);
	}

	/**
	 * 个人资料界面需要用户信息，获取到之后才打开
	 */
	private void openPersonData() {
		// A tap before getUserData has returned, or after it failed, is ignored.
		if (userInfo == null) {
			return;
		}
		Intent intent = new Intent(this, MySetPersonDataActivity.class);
		// The User travels as a Serializable extra, which MySetPersonDataActivity reads back under
		// the same key.
		intent.putExtra(MySetPersonDataActivity.INTENT_USER_INFO, userInfo);
		startActivity(intent);
	}

}
