/*
 * Adds a watch to the user's account. Scan results arrive through onActivityResult, and manual
 * IMEI or SN entry comes through CheckCallBack. Each check goes to DeviceService, whose replies
 * land in handler and choose the next fragment: SN entry for an unbound watch, relation type and
 * then phone number for joining a bound watch's family, or a hint dialog. The fields imei, groups,
 * relationType and relationName carry state between these steps. Every success ends by fetching
 * the device list, saving the matching watch as current and going to the main tab screen.
 */
package com.rentavia.vwo.activity.lang;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.MainTabActivity;
import com.rentavia.vwo.application.MyApplication;
import com.rentavia.vwo.barcode.CaptureActivity;
import com.rentavia.vwo.fragment.SelectContactTypeFragment;
import com.rentavia.vwo.fragment.SetContactsSetNumberFragment;
import com.rentavia.vwo.fragment.WaitNotificationFragment;
import com.rentavia.vwo.fragment.addwatch.AddWatchSplashFragment;
import com.rentavia.vwo.fragment.addwatch.AddWatchWriteImeiFragment;
import com.rentavia.vwo.fragment.addwatch.AddWatchWriteSnFragment;
import com.rentavia.vwo.http.JoinGroupVolleyHttp;
import com.rentavia.vwo.modle.Device;
import com.rentavia.vwo.modle.Group;
import com.rentavia.vwo.service.DeviceService;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.dialog.HintDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加手表：扫描二维码（或手动输入IMEI）-> 未绑定的手表输入SN绑定；已绑定的手表申请加入它的家庭（选择关系、填写号码）。
 * 绑定或申请成功后记住当前手表（与首页相同的key），回到主页面。
 */
public class AddWatchActivity extends BaseFragmentActivity implements CheckCallBack {

	private static final String TAG = "AddWatchActivity";

	private DeviceService deviceService;
	private View titleBar;

	/** 当前添加的手表的IMEI */
	private String imei;
	/** 手表已绑定时它所在的家庭 */
	private ArrayList<Group> groups;
	/** 申请加入家庭时选择的关系 */
	private String relationType;
	private String relationName;

	@Override
	public Fragment createFragment() {
		return new AddWatchSplashFragment();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		deviceService = new DeviceService(handler);
		// This view comes from the layout that the lang BaseFragmentActivity sets in
		// super.onCreate, so it can only be found after that call.
		titleBar = findViewById(R.id.viewtitle_base_fragment);
		// 选择关系、填写号码、等待验证的页面有自己的标题栏，显示它们时隐藏本界面的标题栏
		getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				// After any push or pop this returns the fragment that is now showing in
				// fl_content.
				Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_content);
				if (fragment instanceof SelectContactTypeFragment || fragment instanceof SetContactsSetNumberFragment
						|| fragment instanceof WaitNotificationFragment) {
					titleBar.setVisibility(View.GONE);
				} else {
					titleBar.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * All DeviceService replies for this screen arrive here on the main thread, keyed by msg.what.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DeviceService.MESSAGE_IMEI_NO_BIND:// 手表未绑定，输入SN
				// The service returns the checked IMEI, which checkSn later sends together with
				// the SN.
				imei = (String) msg.obj;
				enterSnFragment();
				break;
			case DeviceService.MESSAGE_DEVICE_BINDED_GROUPS:// 手表已被绑定
				groups = (ArrayList<Group>) msg.obj;
				// groups is kept for checkUser and for the later joinGroup request.
				checkUser();
				break;
			case DeviceService.MESSAGE_IMEI_ERROR:
				showHint((String) msg.obj);
				break;
			case DeviceService.MESSAGE_JOIN_FAMILY:// IMEI和SN正确，手表已绑定到自己
				// The reply, MESSAGE_DEVICE_LIST, saves the watch as current and leaves for the
				// main screen.
				deviceService.getDeviceList();
				break;
			case DeviceService.MESSAGE_DEVICE_BINDED:// IMEI和SN正确，手表已被绑定
				// result is compared with the JOIN_ codes; any other value falls through and does
				// nothing.
				String result = (String) msg.obj;
				if (DeviceService.JOIN_GOTO_ASSOCIATE.equals(result)) {
					// Not yet a member, so the relation type step starts, followed by the number
					// step and the join request.
					enterSelectContactTypeFragment();
				} else if (DeviceService.JOIN_IS_CHECKING.equals(result)) {
					showHint(getString(R.string.contacts_has_apply));
				} else if (DeviceService.JOIN_HAD_ASSOCIATE.equals(result)) {
					ToastUtil.showToast(AddWatchActivity.this, R.string.contacts_has_exist, 3000);
					// Already a member, so this is handled like a successful bind.
					deviceService.getDeviceList();
				} else if (DeviceService.JOIN_CONTACTS_FULL.equals(result)) {
					showHint("该家庭的成员已满");
				} else if (DeviceService.JOIN_BIND_SELF.equals(result)) {
					showHint(getString(R.string.apply_join_bind_self));
				}
				break;
			case DeviceService.MESSAGE_DEVICE_LIST:
				// Runs even when no device matches imei; then nothing is saved, but the main
				// screen still opens.
				saveCurrentDevice((List<Device>) msg.obj);
				gotoMain();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 扫描界面由AddWatchSplashFragment启动，requestCode带有fragment的序号，这里只看resultCode
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.d(TAG, "onActivityResult resultCode = " + resultCode);
		// Manual input needs no data, while the other two cases read extras from data.
		switch (resultCode) {
		case CaptureActivity.RESULT_MANUAL_INPUT:// 手动输入IMEI
			enterImeiFragment();
			break;
		case CaptureActivity.RESULT_NO_BINDER:// 未绑定，输入SN
			imei = data.getStringExtra(CaptureActivity.RESULT);
			enterSnFragment();
			break;
		case CaptureActivity.RESULT_BINDER_GROUP:// 已绑定，检查是否已加入该家庭
			// Here the IMEI comes from the "imei" extra and the groups from RESULT, whereas for
			// RESULT_NO_BINDER RESULT holds the IMEI.
			imei = data.getStringExtra("imei");
			groups = (ArrayList<Group>) data.getSerializableExtra(CaptureActivity.RESULT);
			checkUser();
			break;
		default:
			break;
		}
	}

	@Override
	public void checkImei(String imei) {
		// Stored before the request, so the SN step uses the same IMEI that was checked.
		this.imei = imei;
		deviceService.checkDeviceImei(imei, RentaviaCommonConstants.USER_ID);
	}

	@Override
	public void checkSn(String sn) {
		// Uses the imei saved by the scan, the IMEI step or MESSAGE_IMEI_NO_BIND; the SN page is
		// only shown after one of these.
		deviceService.checkSnWithImei(RentaviaCommonConstants.USER_ID, imei, sn);
	}

	/**
	 * 检查自己与手表所在家庭的关系，结果是 MESSAGE_DEVICE_BINDED
	 */
	private void checkUser() {
		// With no groups there is no family to check, so it returns without sending a request or
		// showing a dialog.
		if (groups == null || groups.size() == 0) {
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", RentaviaCommonConstants.USER_ID);
		// Only the first group is checked: for groups [g1, g2], g1's groupId is sent.
		params.put("groupId", groups.get(0).groupId);
		deviceService.checkUser(groups, params);
	}

	/**
	 * 申请加入手表所在的家庭
	 */
	private void joinGroup(String number) {
		// Reads groups.get(0) and the relation chosen in the select step; this method is only
		// reached from the number page that follows that step.
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", RentaviaCommonConstants.USER_ID);
		params.put("groupId", groups.get(0).groupId);
		params.put("deviceCode", imei);
		params.put("type", relationType);
		params.put("remarkName", relationName);
		params.put("mobilePhone", number);
		JoinGroupVolleyHttp joinGroupVolleyHttp = new JoinGroupVolleyHttp(this, MyApplication.mQueue);
		// On success a wait page is pushed, and its confirm fetches the device list, which leads
		// to saveCurrentDevice and gotoMain like the other success paths.
		joinGroupVolleyHttp.setCallBack(new JoinGroupVolleyHttp.JoinGroupCallBack() {
			@Override
			public void joinSuccess() {
				ToastUtil.showToast(AddWatchActivity.this, R.string.send_successful_application, 3000);
				// 提示等待管理员验证，点"知道了"后回到主界面
				WaitNotificationFragment waitFragment = new WaitNotificationFragment();
				waitFragment.setCallback(new WaitNotificationFragment.SureWaitNoticeCallback() {
					@Override
					public void onWaitCallback() {
						deviceService.getDeviceList();
					}
				});
				enterNextFragment(waitFragment, "wait_fragment");
			}
		});
		joinGroupVolleyHttp.addJsonObjectRequest(params);
	}

	/**
	 * 手表在自己的手表列表中时，把它设为当前手表（与首页保存的key相同）
	 */
	private void saveCurrentDevice(List<Device> devices) {
		if (devices == null) {
			return;
		}
		for (Device device : devices) {
			// Matches deviceCode against imei: with imei "X" and devices coded "Y" then "X", the
			// second is saved and the loop stops; a null imei saves nothing.
			if (imei != null && imei.equals(device.deviceCode)) {
				HomeActivity.saveCurrentDevice(this, device);
				break;
			}
		}
	}

	/**
	 * 关闭其它界面，回到主页面
	 */
	private void gotoMain() {
		// exit() closes every screen registered with MyApplication, so the main tab screen starts
		// with no older screens behind it.
		MyApplication.getApp().exit();
		Intent intent = new Intent();
		intent.setClass(this, MainTabActivity.class);
		startActivity(intent);
		finish();
	}

	private void showHint(String text) {
		// Each call opens a new dialog.
		HintDialog hintDialog = new HintDialog(this);
		hintDialog.setHintText(text);
		hintDialog.show();
	}

	private void enterImeiFragment() {
		AddWatchWriteImeiFragment imeiFragment = new AddWatchWriteImeiFragment();
		imeiFragment.setCheckCallBack(this);
		enterNextFragment(imeiFragment, "imei_fragment");
	}

	private void enterSnFragment() {
		AddWatchWriteSnFragment snFragment = new AddWatchWriteSnFragment();
		snFragment.setCheckCallBack(this);
		enterNextFragment(snFragment, "sn_fragment");
	}

	private void enterSelectContactTypeFragment() {
		SelectContactTypeFragment selectContactTypeFragment = new SelectContactTypeFragment();
		selectContactTypeFragment.setCallback(new SelectContactTypeFragment.OnSelectParentCallback() {
			@Override
			public void onSelectParentCallback(String type, String name) {
				relationType = type;
				relationName = name;
				enterSetNumberFragment();
			}
		});
		enterNextFragment(selectContactTypeFragment, "select_type_fragment");
	}

	private void enterSetNumberFragment() {
		SetContactsSetNumberFragment setNumberFragment = new SetContactsSetNumberFragment();
		setNumberFragment.setOnSetParentsNumberCallBack(new SetContactsSetNumberFragment.OnSetParentsNumberCallBack() {
			@Override
			public void onSetPatentNumComplete(String number) {
				joinGroup(number);
			}
		});
		enterNextFragment(setNumberFragment, "set_number_fragment");
	}

	private void enterNextFragment(Fragment fragment, String tag) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.animator.slide_in_left, R.animator.slide_out_right,
				R.animator.lide_pop_in_left, R.animator.slide_pop_out_right);
		// addToBackStack lets back return to the previous step, and each push or pop fires the
		// title bar listener set in onCreate. The four animations are for enter, exit, pop enter
		// and pop exit, in that order.
		transaction.replace(R.id.fl_content, fragment, tag).addToBackStack("").commit();
	}

}
