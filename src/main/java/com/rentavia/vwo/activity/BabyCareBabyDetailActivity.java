/*
 * Loads the watch wearer's profile into mDevice on each onResume and shows it in four SetItemView
 * rows. Tapping a row opens an editor: an input dialog, a single-choice list or a date picker. The
 * editor sends the change through DeviceService and at once writes the new value into both mDevice
 * and the row, without waiting for a reply. Every change is keyed by getDeviceInfoId. That method
 * prefers the server's id and falls back to a stored preference. When neither supplies an id, taps
 * are refused with a toast.
 */
package com.rentavia.vwo.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.modle.Device;
import com.rentavia.vwo.service.DeviceService;
import com.rentavia.vwo.util.AndroidUtil;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.SetItemView;
import com.rentavia.vwo.view.dialog.InputDialog;

import java.util.Calendar;
import java.util.Date;

/**
 * 宝贝资料（个人中心）：手表使用者的昵称、性别、生日和手表号码，点击条目修改。
 * 资料来自 DeviceService.getDeviceDetail，修改用 DeviceService 的 change 方法，改完的值马上显示出来。
 */
@SuppressLint("HandlerLeak")
public class BabyCareBabyDetailActivity extends BaseActivity implements View.OnClickListener {

	/** 性别：1 男，2 女 */
	private static final String SEX_MALE = "1";
	/**
	 * mDevice.sex holds these codes, and changeDeviceSex sends them; any other value is shown as
	 * blank.
	 */
	private static final String SEX_FEMALE = "2";

	private ViewTitleBar viewtitle_baby_detail;
	private SetItemView siv_baby_nick, siv_baby_sex, siv_baby_birthday, siv_baby_phone;
	private DeviceService deviceService;
	private SharedPreferences sp;
	/** 服务器返回的资料，没取到之前为 null */
	private Device mDevice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baby_care_baby_detail);
		// The preferences are read only for the fallback id in getDeviceInfoId.
		sp = getSharedPreferences("preferences_key", Context.MODE_PRIVATE);
		deviceService = new DeviceService(handler);
		viewtitle_baby_detail = (ViewTitleBar) findViewById(R.id.viewtitle_baby_detail);
		viewtitle_baby_detail.setCancleListen(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		siv_baby_nick = (SetItemView) findViewById(R.id.siv_baby_nick);
		siv_baby_sex = (SetItemView) findViewById(R.id.siv_baby_sex);
		siv_baby_birthday = (SetItemView) findViewById(R.id.siv_baby_birthday);
		siv_baby_phone = (SetItemView) findViewById(R.id.siv_baby_phone);
		siv_baby_nick.setItemClick(this);
		siv_baby_sex.setItemClick(this);
		siv_baby_birthday.setItemClick(this);
		siv_baby_phone.setItemClick(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-fetched on every resume, so the rows show the server's values after returning to this
		// screen.
		deviceService.getDeviceDetail(RentaviaCommonConstants.DEVICE_USER_ID);
	}

	/** 修改用的设备信息 id：优先用服务器返回的 */
	private String getDeviceInfoId() {
		// For example, before the first reply mDevice is null, so the id comes from the
		// UserInfo.device_info_id preference, or from DEVICE_INFO_ID when that key is absent.
		if (mDevice != null && !TextUtils.isEmpty(mDevice.deviceInfoId)) {
			return mDevice.deviceInfoId;
		}
		return sp.getString("UserInfo.device_info_id", RentaviaCommonConstants.DEVICE_INFO_ID);
	}

	private void showDevice() {
		// Null fields are shown as empty text, so no row keeps a stale value from its layout.
		siv_baby_nick.setInfo(mDevice.userName == null ? "" : mDevice.userName);
		if (SEX_MALE.equals(mDevice.sex)) {
			siv_baby_sex.setInfo(getString(R.string.male));
		} else if (SEX_FEMALE.equals(mDevice.sex)) {
			siv_baby_sex.setInfo(getString(R.string.female));
		} else {
			siv_baby_sex.setInfo("");
		}
		siv_baby_birthday.setInfo(mDevice.birthday == null ? "" : mDevice.birthday);
		siv_baby_phone.setInfo(mDevice.mobilePhone == null ? "" : mDevice.mobilePhone);
	}

	@Override
	public void onClick(View v) {
		// Checked before any dialog opens, so no change can be sent without an id.
		if (TextUtils.isEmpty(getDeviceInfoId())) {
			ToastUtil.showToast(this, R.string.babycare_set_hint_bind_device, 3000);
			return;
		}
		// Separate ifs rather than else-if; a view has one id, so at most one dialog opens.
		if (v.getId() == R.id.siv_baby_nick) {
			showNickDialog();
		}
		if (v.getId() == R.id.siv_baby_sex) {
			showSexDialog();
		}
		if (v.getId() == R.id.siv_baby_birthday) {
			showBirthdayDialog();
		}
		if (v.getId() == R.id.siv_baby_phone) {
			showPhoneDialog();
		}
	}

	/** 条目左边的名称，用作对话框标题 */
	private String titleOf(SetItemView item) {
		// Reads the row's own title text, so the dialog title always matches the row label.
		return ((TextView) item.findViewById(R.id.set_item_title)).getText().toString();
	}

	private void showNickDialog() {
		final InputDialog dialog = new InputDialog(this, R.layout.dialog_input_dialog, R.style.Theme_dialog);
		dialog.setdialog_input_title(titleOf(siv_baby_nick));
		// Prefilled with the currently shown value, so an unchanged confirm resends the same name.
		dialog.input.setText(siv_baby_nick.getInfo());
		dialog.setSureListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String nick = dialog.input.getText().toString().trim();
				// Empty or whitespace-only input is rejected and the dialog stays open.
				if (TextUtils.isEmpty(nick)) {
					ToastUtil.showToast(BabyCareBabyDetailActivity.this, R.string.personal_set_nickname_notempty, 3000);
					return;
				}
				dialog.dismiss();
				deviceService.changeNickName(nick, getDeviceInfoId());
				// Updated locally right away; the next onResume reload replaces it with whatever
				// the server returns.
				if (mDevice != null) {
					mDevice.userName = nick;
				}
				siv_baby_nick.setInfo(nick);
			}
		});
		dialog.show();
		// Taps outside the dialog do not dismiss it, so input is left only through its buttons.
		dialog.setCanceledOnTouchOutside(false);
	}

	private void showSexDialog() {
		final String[] sexes = { SEX_MALE, SEX_FEMALE };
		String[] names = { getString(R.string.male), getString(R.string.female) };
		// Maps the stored code to the preselected item: "1" gives 0, "2" gives 1, and any other
		// value, or no data yet, gives -1, which preselects nothing.
		int checked = mDevice == null ? -1 : (SEX_MALE.equals(mDevice.sex) ? 0 : (SEX_FEMALE.equals(mDevice.sex) ? 1 : -1));
		new AlertDialog.Builder(this)
				.setTitle(titleOf(siv_baby_sex))
				.setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Choosing an item commits at once; there is no separate confirm step.
						dialog.dismiss();
						deviceService.changeDeviceSex(sexes[which], getDeviceInfoId());
						if (mDevice != null) {
							mDevice.sex = sexes[which];
						}
						// which indexes sexes and names in the same order, so 0 is male and 1 is
						// female.
						siv_baby_sex.setInfo(which == 0 ? getString(R.string.male) : getString(R.string.female));
					}
				})
				.show();
	}

	private void showBirthdayDialog() {
		Calendar c = Calendar.getInstance();
		// The picker opens at the shown birthday when toDate returns a date, and otherwise at
		// today.
		Date birthday = TextUtils.isEmpty(siv_baby_birthday.getInfo()) ? null : AndroidUtil.toDate(siv_baby_birthday.getInfo());
		if (birthday != null) {
			c.setTime(birthday);
		}
		DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				Calendar picked = Calendar.getInstance();
				// monthOfYear is zero-based, as Calendar expects, so it passes straight through;
				// the hour, minute and second stay at the current time.
				picked.set(year, monthOfYear, dayOfMonth);
				String day = AndroidUtil.toString(picked.getTime());
				deviceService.changeBirthday(day, getDeviceInfoId());
				if (mDevice != null) {
					mDevice.birthday = day;
				}
				siv_baby_birthday.setInfo(day);
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		dialog.show();
	}

	private void showPhoneDialog() {
		final InputDialog dialog = new InputDialog(this, R.layout.dialog_input_dialog, R.style.Theme_dialog);
		dialog.input.setInputType(InputType.TYPE_CLASS_NUMBER);
		// A number keypad and a 15-character limit.
		InputFilter[] filters = { new InputFilter.LengthFilter(15) };
		dialog.input.setFilters(filters);
		dialog.input.setText(siv_baby_phone.getInfo());
		dialog.setdialog_input_title(getResources().getString(R.string.please_input_phonenumber));
		dialog.setSureListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String number = dialog.input.getText().toString().trim();
				if (TextUtils.isEmpty(number)) {
					ToastUtil.showToast(BabyCareBabyDetailActivity.this, R.string.number_is_null, 3000);
					return;
				}
				dialog.dismiss();
				deviceService.changeWatchNumber(number, getDeviceInfoId());
				if (mDevice != null) {
					mDevice.mobilePhone = number;
				}
				siv_baby_phone.setInfo(number);
			}
		});
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// A null obj is ignored, so the previously shown values stay.
			if (msg.what == DeviceService.MESSAGE_DEVICE_INFO && msg.obj != null) {
				mDevice = (Device) msg.obj;
				showDevice();
			}
		}
	};
}
