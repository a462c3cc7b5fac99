/*
 * Runs the settings screen for the bound device. Each resume asks GolderYearService for the
 * emergency contact list and the sedentary reminder settings. The service posts both to the
 * handler, which shows the contact count and caches the sedentary settings. Clicks are gated on a
 * device id. They either open a child screen, or open a confirm dialog that sends an instruction
 * through UserService or starts unbinding. Unbinding goes over Volley to the server, and on
 * success it exits the app's activities and restarts MainTabActivity.
 */
package com.rentavia.vwo.fragment.healthyset;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.MainTabActivity;
import com.rentavia.vwo.activity.lang.AddWatchActivity;
import com.rentavia.vwo.activity.lang.BaseFragmentActivity;
import com.rentavia.vwo.activity.lang.GolderYearChangeTargetActivity;
import com.rentavia.vwo.activity.lang.GolderYearFamilyContactActivity;
import com.rentavia.vwo.activity.lang.GreetCardActivity;
import com.rentavia.vwo.activity.lang.WatchContactActivity;
import com.rentavia.vwo.activity.peng.Golderyear_Sedentary_Set_Activity;
import com.rentavia.vwo.activity.peng.RemindActivity;
import com.rentavia.vwo.application.MyApplication;
import com.rentavia.vwo.fragment.BaseFragment;
import com.rentavia.vwo.http.RemoveBindVolleyHttp;
import com.rentavia.vwo.modle.GolderYearContact;
import com.rentavia.vwo.service.GolderYearService;
import com.rentavia.vwo.service.UserService;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.NetLoadingDialog;
import com.rentavia.vwo.view.SetItemView;
import com.rentavia.vwo.view.dialog.TitleSureAndCancelDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
* @Description:老人机设置Fragment
 */
public class GolderYearsSetFragment extends BaseFragment implements
		View.OnClickListener {
	private SetItemView sivFamily;
	private SetItemView sivWatchContact;
	private SetItemView sivRunTarget;
	private SetItemView sivNotifySet;
	private SetItemView sivGreetCard;
	private View tvUnbind;
	private View tvReset;
	private View tvRemoteOff;
	private View vFgx;
	private View view;
	// 久坐提醒设置
	private SetItemView siv_sedentary_remind;
	private Activity activity;
	private GolderYearService service;
	private UserService userService;
	private RequestQueue mRequestQueue;
	private SharedPreferences sp;
	/**
	 * Sedentary settings as delivered by the service; the value stays empty until the SEDENTARY
	 * message arrives, and the reminder row will not open while it is empty.
	 */
	private String sedentaryTime = "";
	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
		// The service posts its results to the handler field, which is already set when the
		// fragment is constructed.
		service = new GolderYearService(activity, handler);
		// UserService gets no Handler here, and the handler below has no case for the replies to
		// the instructions sent from the dialogs.
		userService = new UserService(null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 view = View
				.inflate(activity, R.layout.fragment_golder_year_guide, null);
		sivFamily = (SetItemView) view.findViewById(R.id.siv_family);
		sivWatchContact = (SetItemView) view
				.findViewById(R.id.siv_watch_contact);
		sivRunTarget = (SetItemView) view.findViewById(R.id.siv_run_target);
		sivNotifySet = (SetItemView) view.findViewById(R.id.siv_notify_set);
		siv_sedentary_remind = (SetItemView)view.findViewById(R.id.siv_sedentary_remind);
		tvUnbind = view.findViewById(R.id.rl_unbind);
		tvReset = view.findViewById(R.id.tv_reset);
		tvRemoteOff = view.findViewById(R.id.tv_remotr_off);
		sivGreetCard = (SetItemView) view.findViewById(R.id.siv_greet_card);
		vFgx = view.findViewById(R.id.v_fgx);
		sivGreetCard.setOnClickListener(this);
		sivFamily.setOnClickListener(this);
		sivWatchContact.setOnClickListener(this);
		sivRunTarget.setOnClickListener(this);
		sivNotifySet.setOnClickListener(this);
		tvUnbind.setOnClickListener(this);
		tvReset.setOnClickListener(this);
		tvRemoteOff.setOnClickListener(this);
		siv_sedentary_remind.setOnClickListener(this);
		// A new Volley queue is created with every view; removeBind hands it to
		// RemoveBindVolleyHttp.
		mRequestQueue = Volley.newRequestQueue(activity);
		// This preferences file supplies the user id and last device id that removeBind needs.
		sp = activity.getSharedPreferences("preferences_key",Context.MODE_PRIVATE);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (activity instanceof BaseFragmentActivity) {
			((BaseFragmentActivity) activity).setTitle(getResources()
					.getString(R.string.set));
			((BaseFragmentActivity) activity)
					.setTitleBarCancleType(1);
			((BaseFragmentActivity) activity).setTitleBarSureType(
					4, null);
		}
		// Both requests repeat on every resume, so the contact count and the sedentary settings
		// refresh after returning from a child screen.
		service.getContactList(RentaviaCommonConstants.DEVICE_ID);
		service.getSedentary(RentaviaCommonConstants.DEVICE_ID);//获取久坐提醒设置数据
		// Blank placeholder until the contact-list reply sets the real text.
		sivWatchContact.setInfo(" ");
		// The last character of DEVICE_CODE is dropped before parsing, so a 15-digit code gives a
		// 14-digit number to compare with the range below.
		long long_id = Long.parseLong(RentaviaCommonConstants.DEVICE_CODE.substring(0, RentaviaCommonConstants.DEVICE_CODE.length()-1));
		// Devices in this code range hide the greeting card entry
		if(long_id<=86206003030000L && long_id>=86206003000001L){
			sivGreetCard.setVisibility(View.GONE);
			vFgx.setVisibility(View.GONE);
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GolderYearService.MESSAGE_EMERGENCY_CONTACT_LIST:// 更新手表紧急联系人个数
				// The service passes the contacts as a List in msg.obj and only its size is used;
				// for example, 3 contacts shows "3" followed by the some_sos_contact text.
				List<GolderYearContact> list = (List<GolderYearContact>) msg.obj;
				int count = list.size();
				if (count != 0) {
					sivWatchContact.setInfo(count
							+ activity.getString(R.string.some_sos_contact));
				} else {
					sivWatchContact.setInfo(activity
							.getString(R.string.no_sos_contact));
				}
				break;
			case GolderYearService.MESSAGE_CONTACT_LIST_NO_DATA:// 没有手表联系人
				sivWatchContact.setInfo(activity.getString(R.string.no_sos_contact));
				break;
			// Cached for the sedentary reminder click, which passes it on as the "sedentaryTime"
			// extra.
			case GolderYearService.SEDENTARY:
				sedentaryTime = (String) msg.obj;
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		// With no device id, every row and button leads to the bind prompt instead of its own
		// action.
		if(TextUtils.isEmpty(RentaviaCommonConstants.DEVICE_ID)){
			showAddDialog();
		}else{
			Intent intent = new Intent();
			// The ids are distinct, so at most one branch below runs for a click even though they
			// are separate ifs.
			int id = v.getId();
			if (id == R.id.siv_family) {
				intent.setClass(activity, GolderYearFamilyContactActivity.class);
				activity.startActivity(intent);
			}
			if (id == R.id.siv_watch_contact) {
				intent.setClass(activity, WatchContactActivity.class);
				activity.startActivity(intent);
			}
			if (id == R.id.siv_run_target) {
				intent.setClass(activity, GolderYearChangeTargetActivity.class);
				activity.startActivity(intent);
			}
			if (id == R.id.siv_sedentary_remind) {
				intent.setClass(activity, Golderyear_Sedentary_Set_Activity.class);
				intent.putExtra("sedentaryTime", sedentaryTime);
				// The extra is set first, but the screen opens only once settings have arrived;
				// before that the click is ignored.
				if(!TextUtils.isEmpty(sedentaryTime)){
					activity.startActivity(intent);
				}
			}
			if (id == R.id.siv_greet_card) {
				intent.setClass(activity, GreetCardActivity.class);
				activity.startActivity(intent);
			}
			if (id == R.id.siv_notify_set) {
				intent.setClass(activity, RemindActivity.class);
				activity.startActivity(intent);
			}
			if (id == R.id.rl_unbind) {
				showDialog();
			}
			if (id == R.id.tv_reset) {
				showResetDialog();
			}
			if (id == R.id.tv_remotr_off) {
				showRmoteCloseDialog();
			}
		}
	}

	private void showRmoteCloseDialog() {
		final TitleSureAndCancelDialog dialog = new TitleSureAndCancelDialog(activity, R.layout.dialog_sure_and_cancel, R.style.Theme_dialog);
		dialog.setsure_and_cancel_title_text(getResources().getString(
				R.string.babycare_set_Shutdown_to_remind));
		dialog.setCancleListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setSureListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// POWEROFF is sent to the current device only after the user confirms, and the
				// dialog is dismissed first.
				userService.instruction(
						RentaviaCommonConstants.DEVICE_ID, "POWEROFF");

			}
		});
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
	
	}

	private void showResetDialog() {
		final TitleSureAndCancelDialog dialog = new TitleSureAndCancelDialog(activity, R.layout.dialog_sure_and_cancel, R.style.Theme_dialog);
		if(dialog.isShowing()){
			dialog.dismiss();
		}
		dialog.setsure_and_cancel_title_text(getResources().getString(
						R.string.restory_factory_hint));
		dialog.setCancleListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setSureListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// FACTORY is sent only from the confirm button, after the dialog is dismissed.
				userService.instruction(RentaviaCommonConstants.DEVICE_ID, "FACTORY");
			}
		});
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		
	
	}

	private void showAddDialog() {
		
		final TitleSureAndCancelDialog sureandcanceldialog = new TitleSureAndCancelDialog(activity, R.layout.dialog_sure_and_cancel, R.style.Theme_dialog);
		sureandcanceldialog.setsure_and_cancel_title_text(getResources().getString(R.string.no_device) + "，"
			+ getResources().getString(R.string.goto_bind_now) + "？");
		sureandcanceldialog.setSureListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent add_intent = new Intent();
				add_intent.setClass(activity,AddWatchActivity.class);
				// Opens the binding screen through the fragment's own startActivity before closing
				// the prompt.
				startActivity(add_intent);
				sureandcanceldialog.dismiss();
				
			}
		});
		sureandcanceldialog.setCancleListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sureandcanceldialog.dismiss();
				
			}
		});
		
		sureandcanceldialog.show();
	
	}

	private void showDialog() {
		final TitleSureAndCancelDialog dialog = new TitleSureAndCancelDialog(activity, R.layout.dialog_sure_and_cancel, R.style.Theme_dialog);
		dialog.setsure_and_cancel_title_text(getResources().getString(
				R.string.unbind_device_hint));
		dialog.setCancleListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setSureListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
				// Unbinding starts only from the confirm button, and the confirm dialog is closed
				// before the loading dialog opens.
				removeBind();

			}
		});
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
	
	}

	private void removeBind() {
		final NetLoadingDialog dialog = new NetLoadingDialog(activity);
		// The loading dialog is shown before the checks, so each exit path dismisses it: the early
		// return below, onPre and onError.
		dialog.show();
		String userId = sp.getString("userid", "");
		String deviceId = sp.getString("last_device_id", "");
		// Without a stored user id or device id, no request is made and the user gets a hint to
		// bind a device.
		if (TextUtils.isEmpty(userId)||TextUtils.isEmpty(deviceId)) {
			dialog.dismiss();
			ToastUtil.showToast(activity,
					getResources().getString(R.string.babycare_set_hint_bind_device),3000);
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		// The request path carries both ids; for example, userId 42 and deviceId 7 give the base
		// URL plus "hm/user/device/42/7", and params stays empty.
		String string = Constats.RENTAVIA_HTTP_URL + "hm/user/device" + "/" + userId + "/" + deviceId;
	
		RemoveBindVolleyHttp bindVolleyHttp = new RemoveBindVolleyHttp(
				activity, mRequestQueue);
		bindVolleyHttp.setCallback(new RemoveBindVolleyHttp.RemoveBindCallback() {
			@Override
			public void onSuccess() {
				// Exits the app's activities through MyApplication, starts MainTabActivity fresh
				// and finishes this activity; the cached device info is cleared last.
				MyApplication.getApp().exit();
				Intent intent = new Intent();
				intent.setClass(activity, MainTabActivity.class);
				startActivity(intent);
				activity.finish();
				RentaviaCommonConstants.clearDeviceInfo();

			}

			@Override
			public void onPre() {
				// Closes the loading dialog when RemoveBindVolleyHttp calls onPre; onError does
				// the same.
				if (dialog != null) {
					dialog.dismiss();
				}
			}

			@Override
			public void onError() {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		bindVolleyHttp.addStringRequest(string, params);

	}
}
