/*
 * Shows and edits the user's profile: the header image, nickname, sex, birthday and phone number
 * taken from the hosting MySetPersonDataActivity. Tapping the name, sex or birthday row swaps an
 * edit fragment into the activity's fl_content container and adds a back-stack entry. Tapping the
 * header row opens a bottom dialog to take or pick a photo. A new picture passes through three
 * activity requests in turn: camera or gallery, then the system crop, then an upload through
 * ImageService. ImageService is given dataSetHandler, whose messages put the loaded or uploaded
 * bitmap into the header view.
 */
package com.rentavia.vwo.fragment.myset;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;

import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.lang.BaseFragmentActivity;
import com.rentavia.vwo.activity.lang.MySetPersonDataActivity;
import com.rentavia.vwo.fragment.BaseFragment;
import com.rentavia.vwo.modle.User;
import com.rentavia.vwo.service.ImageService;
import com.rentavia.vwo.util.AndroidUtil;
import com.rentavia.vwo.view.RoundImageViewByXfermode;
import com.rentavia.vwo.view.SetItemView;

import java.io.File;

public class MySetPersonDataSetFragment extends BaseFragment implements
		OnClickListener {

	/**
	 * Set in onAttach and used for strings, dialogs, inflation and the title bar by every later
	 * callback.
	 */
	private Activity activity;

	private View rlSetIcon;
	private RoundImageViewByXfermode headerIcon;

	/**
	 * Rows filled by freshUI; only name, sex and birthday get click listeners here, so the phone
	 * row only displays the number.
	 */
	private SetItemView sivName, sivSex, sivBirthday, sivPhoneNumber;

	private MySetChangeNickNameFragment changeNickNameFragment;
	private MySetChangeSexFragment changeSexFragment;
	private MySetChangeBirthdayFragment changeBirthdayFragment;

	/**
	 * Taken from MySetPersonDataActivity in onCreateView and passed whole, as a Serializable, to
	 * each edit fragment; under any other host it stays null and onClick ignores every tap.
	 */
	private User userInfo;

	public static String USER_NICK_NAME = "user_nick_name";
	public static String USER_SEX = "user_sex";
	public static String USER_BIRTHDAY = "user_birthday";
	public static String USER_PHONE_NUMBER = "user_phone_number";

	/**
	 * Request codes that tell onActivityResult which step finished: camera (1), gallery pick (2)
	 * or crop (3).
	 */
	private final int RESULT_OPEN_SYS_CAPTURE = 1;
	private final int RESULT_GET_SYS_PHONE_DATA = 2;
	private final int RESULT_GET_SYS_CROP = 3;
	/**
	 * Crop output location, written by cropPhoto and read when the crop result returns; it is
	 * saved in the instance state so it survives re-creation between those two points.
	 */
	private Uri uritempFile;

	/**
	 * The photo-choice dialog; its take-photo, pick and cancel buttons each dismiss it and clear
	 * this field.
	 */
	private Dialog dialog;

	private ImageService imageService;

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		// The handler field is initialised when the fragment object is built, so it already exists
		// when the service receives it here.
		imageService = new ImageService(dataSetHandler);
		super.onAttach(activity);
	}

	@SuppressLint("HandlerLeak")
	private Handler dataSetHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive while this activity is not in the foreground, as
			// AndroidUtil.isForeground reports it, are dropped without touching the views.
			if (!AndroidUtil.isForeground(activity,
					activity.getClass().getName()))
				return;
			switch (msg.what) {
			case 3:// 上传图片结果
				// A missing or non-Bitmap upload result counts as a failure and shows the failure
				// text; only a real Bitmap replaces the header and shows the success text.
				if (msg.obj == null || !(msg.obj instanceof Bitmap)) {
					showDialog(activity
							.getString(R.string.picture_upload_fail));
					break;
				}
				headerIcon.setImageBitmap((Bitmap) msg.obj);
				showDialog(activity
						.getString(R.string.picture_upload_success));
				break;
			case 4:// 获取图片成功
				// Here a non-Bitmap result is ignored silently, leaving the current header image
				// in place.
				if (msg.obj != null && msg.obj instanceof Bitmap) {
					headerIcon.setImageBitmap((Bitmap) msg.obj);
				}
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(activity,
				R.layout.fragment_my_set_person_data_set, null);
		rlSetIcon = view.findViewById(R.id.rl_set_icon);
		headerIcon = (RoundImageViewByXfermode) view
				.findViewById(R.id.imagev_user_head_icon);
		sivName = (SetItemView) view.findViewById(R.id.siv_name);
		sivSex = (SetItemView) view.findViewById(R.id.siv_sex);
		sivBirthday = (SetItemView) view.findViewById(R.id.siv_birthday);
		sivPhoneNumber = (SetItemView) view.findViewById(R.id.rl_phone_number);

		rlSetIcon.setOnClickListener(this);
		sivName.setOnClickListener(this);
		sivSex.setOnClickListener(this);
		sivBirthday.setOnClickListener(this);

		if (activity instanceof MySetPersonDataActivity) {
			userInfo = ((MySetPersonDataActivity) activity).getUserInfo();
		}
		// A crop started before the screen was re-created still knows where its output goes.
		if (savedInstanceState != null) {
			uritempFile = savedInstanceState.getParcelable("crop_output");
		}

		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved even when null, for example before any crop has started; restoring then gives null
		// back.
		outState.putParcelable("crop_output", uritempFile);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Title, cancel and sure button styles are set on every resume, so coming back from an
		// edit fragment restores this screen's title bar.
		if (activity instanceof BaseFragmentActivity) {
			((BaseFragmentActivity) activity).setTitle(activity
					.getString(R.string.personal_data));
			((BaseFragmentActivity) activity).setTitleBarCancleType(1);
			((BaseFragmentActivity) activity).setTitleBarSureType(4, null);
		}
		// Runs on every resume, so the rows and the header image are reloaded each time this
		// screen becomes visible again, such as after an edit fragment is popped.
		freshUI();
	}

	private void freshUI() {
		imageService.getImage(2);
		sivName.setInfo(userInfo.name);
		// Sex code 1 shows the male label; any other value, such as 0 or 2, shows the female
		// label.
		sivSex.setInfo(userInfo.sex == 1 ? activity.getString(R.string.male)
				: activity.getString(R.string.female));
		sivBirthday.setInfo(userInfo.birthday);
		sivPhoneNumber.setInfo(userInfo.mobilePhone);
	}

	private boolean canClick = true;

	@Override
	public void onClick(View v) {
		// A null userInfo blocks all rows because each edit fragment gets it as its argument;
		// canClick is cleared for the call, and both branches set it back before returning.
		if (userInfo == null || !canClick)
			return;
		canClick = false;
		switch (v.getId()) {
		case R.id.rl_set_icon:
			showSetIconDialog();
			canClick = true;
			break;
		default:
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();
			transaction.setCustomAnimations(R.animator.slide_in_left,
					R.animator.slide_out_right,
					R.animator.lide_pop_in_left,
					R.animator.slide_pop_out_right);
			Bundle bundle = new Bundle();
			// The three ids are tested in turn on one transaction, and a tap from a row registered
			// in onCreateView matches exactly one test.
			if (v.getId() == R.id.siv_name) {
				bundle.putSerializable("info", userInfo);
				// The nickname fragment is reused only through this field, while sex and birthday
				// also look up an existing instance by tag, such as one the FragmentManager
				// restored after re-creation.
				if (changeNickNameFragment == null)
					changeNickNameFragment = new MySetChangeNickNameFragment();
				changeNickNameFragment.setArguments(bundle);
				transaction.replace(R.id.fl_content, changeNickNameFragment,
						"change_nick_name");
			}
			if (v.getId() == R.id.siv_sex) {
				if (changeSexFragment == null) {
					Fragment f = fragmentManager
							.findFragmentByTag("change_sex");
					if (f == null) {
						changeSexFragment = new MySetChangeSexFragment();
					} else {
						changeSexFragment = (MySetChangeSexFragment) f;
					}
				}
				bundle.putSerializable("info", userInfo);
				changeSexFragment.setArguments(bundle);
				transaction.replace(R.id.fl_content, changeSexFragment,
						"change_sex");
			}
			if (v.getId() == R.id.siv_birthday) {
				if (changeBirthdayFragment == null) {
					Fragment f = fragmentManager
							.findFragmentByTag("change_birthday");
					if (f == null) {
						changeBirthdayFragment = new MySetChangeBirthdayFragment();
					} else {
						changeBirthdayFragment = (MySetChangeBirthdayFragment) f;
					}
				}
				bundle.putSerializable("info", userInfo);
				changeBirthdayFragment.setArguments(bundle);
				transaction.replace(R.id.fl_content, changeBirthdayFragment,
						"change_birthday");
			}
			// The back-stack entry lets Back pop the edit fragment and bring this screen back,
			// which runs onResume and refreshes the rows.
			transaction.addToBackStack(null);
			transaction.commit();
			canClick = true;
			break;
		}
	}

	// ---------------设置相关

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case RESULT_OPEN_SYS_CAPTURE:
			// The camera was told to write to this same path, and any old file there is deleted
			// before capture, so a file present here is the new photo; the result code itself is
			// not checked.
			File temp = new File("/sdcard/Rentavia/head.jpg");
			if (temp.exists() && temp.isFile()) {
				cropPhoto(Uri.fromFile(temp));
			}
			break;
		case RESULT_GET_SYS_PHONE_DATA:
			// No data means nothing was picked, so no crop starts.
			if (data != null)
				cropPhoto(data.getData());
			break;
		case RESULT_GET_SYS_CROP:
			// uritempFile is the crop output path set by the cropPhoto call that launched this
			// request. A cancelled crop uploads nothing.
			if (resultCode == Activity.RESULT_OK)
				imageService.uploadImage(uritempFile.getPath());
			break;
		}
	}

	private void showSetIconDialog() {
		View view = View.inflate(activity, R.layout.dialog_photo_choose, null);
		view.findViewById(R.id.bt_take_photo).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 点击调用照相
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE); // 调用android自带的照相机
						// Deleting the previous head.jpg first keeps onActivityResult from
						// cropping an old photo when the camera writes nothing.
						File file = new File("/sdcard/Rentavia/"
								, "head.jpg");
						if (file.exists() && file.isFile()) {
							file.delete();
						}
						intent.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(file));
						startActivityForResult(intent, RESULT_OPEN_SYS_CAPTURE);

						dialog.dismiss();
						dialog = null;
					}
				});
		view.findViewById(R.id.myset_picture).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 点击选择图片
						Intent intent1 = new Intent(Intent.ACTION_PICK, null);
						intent1.setDataAndType(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								"image/*");
						startActivityForResult(intent1,
								RESULT_GET_SYS_PHONE_DATA);
						dialog.dismiss();
						dialog = null;
					}
				});
		view.findViewById(R.id.bt_cancle).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 点击取消
						if (dialog != null) {
							dialog.dismiss();
							dialog = null;
						}
					}
				});
		// The dialog is built after the listeners, but they read the dialog field only when
		// clicked, so it is set by then.
		dialog = new Dialog(activity, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		// 获取window 的 LayoutParams
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		// 设置dialog的位置
		wl.x = 0;
		// Offsets the window down by the full display height with x at 0, and gives it full width
		// and content height.
		wl.y = activity.getWindowManager().getDefaultDisplay().getHeight();
		// 设置显示的区域
		wl.width = LayoutParams.MATCH_PARENT;
		wl.height = LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
	}

	// 对拍摄照片进行裁剪
	public void cropPhoto(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);

		// The crop target is header_temp.jpg at the root of external storage; it is kept in
		// uritempFile for the crop result and the saved state, and an old copy is deleted so it is
		// never taken for the new crop.
		uritempFile = Uri.parse("file:///"
				+ Environment.getExternalStorageDirectory().getPath()
				+ "/header_temp.jpg");
		File file = new File(uritempFile.getPath());
		if (file.exists())
			file.delete();
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);

		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

		startActivityForResult(intent, RESULT_GET_SYS_CROP);
	}

	private void showDialog(String mess) {
		try {
			// Only a negative button with an empty listener is set, so pressing it just closes the
			// alert; any exception from building or showing is printed and swallowed.
			new AlertDialog.Builder(activity)
					.setMessage(mess)
					.setNegativeButton(activity.getString(R.string.sure),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
