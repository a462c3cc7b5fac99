/*
 * Runs a one-to-one voice chat with a single device: it loads the existing voice list through
 * GolderYearVoiceService, polls for newer clips, records and uploads new ones, and shows a sliding
 * banner for the speaker or earpiece play mode. The service is given mhandler, whose switch merges
 * results into mDataArrays, the list the adapter renders, and chains the next poll. A message that
 * arrives while the activity is not in the foreground is dropped, which ends that chain until
 * onResume starts it again. The device id is resolved once in onCreate and keys every per-device
 * preference.
 */
package com.rentavia.vwo.activity.peng;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.activity.BabyChatActivity;
import com.rentavia.vwo.activity.BaseActivity;
import com.rentavia.vwo.activity.lang.NoticeActivity;
import com.rentavia.vwo.adapter.BabyChatInfoAdapter;
import com.rentavia.vwo.application.MyApplication;
import com.rentavia.vwo.modle.Device;
import com.rentavia.vwo.modle.LiaoBaChatInfo;
import com.rentavia.vwo.service.GolderYearVoiceService;
import com.rentavia.vwo.util.AndroidUtil;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.util.SharedPreferencesUtils;
import com.rentavia.vwo.view.dialog.TitleAndMessageSureAndCancelDialog;
import com.rentavia.vwo.view.record.AudioRecordButton;
import com.rentavia.vwo.view.record.AudioRecorder;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * 单独聊天
 * 
 */
public class GolderYearPrivateChatActivity extends BaseActivity implements
		View.OnClickListener {
	public static final String INTENT_DEVICEID = "device_id";

	private static final String TAG = "BabyChatActivity";

	/**
	 * Codes 10086 and 2 share one handler switch with the GolderYearVoiceService message codes, so
	 * they must stay distinct from those values.
	 */
	private static final int CHANGE_PALY_MODE = 10086;

	private ViewTitleBar vtbBabyChat;

	private ListView listv_baby_chat_info;

	private AudioRecordButton bt_baby_chat_say;

	private BabyChatInfoAdapter mAdapter;

	private TextView tvPlayMode;

	private ImageView ivPlayMode;

	private View view;

	private LinearLayout change_chat_mode;
	private ImageView change_chat_icon;
	private TextView change_change_content;

	/**
	 * Shared with the adapter and changed in place, so notifyDataSetChanged is enough to redraw;
	 * the initial load is added at the front and polled clips at the back.
	 */
	private List<LiaoBaChatInfo.ChatInfo> mDataArrays = new ArrayList<LiaoBaChatInfo.ChatInfo>();
	private TitleAndMessageSureAndCancelDialog askDialog;
	private float askTime;
	private GolderYearVoiceService voiceService;

	private static final int GET_NEW_VOICE = 2;

	/**
	 * Id of the newest clip seen; polls ask only for clips after it, and it keeps its last value
	 * while the list is empty, 0 before any load.
	 */
	private int lastVoiceId = 0;

	private BabyChatActivity.IActivityPauseCallback activityPauseCallback;

	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d(TAG, "oncreate().excute");
		setContentView(R.layout.activity_private_chat_layout);
		sp = this.getSharedPreferences("preferences_key", MODE_PRIVATE);

		// The extra name comes from NoticeActivity; when it is absent or empty, the id saved under
		// "last_device_id" is used, and that fallback may also be empty.
		deviceId = getIntent().getStringExtra(NoticeActivity.INTENT_DEVICEID);

		if (TextUtils.isEmpty(deviceId)) {
			deviceId = sp
					.getString("last_device_id", "");
		}
		clearBabyChatNotifycation();

		// Removes this device's "NOTICE_VOICE" flag; the same removal runs again whenever
		// MESSAGE_GET_NEW_VOICE arrives.
		if (sp.contains(deviceId + "," + "NOTICE_VOICE")) {
			sp.edit()
					.remove(deviceId + "," + "NOTICE_VOICE")
					.commit();
		}
		// The service must exist before initView, which requests the voice list through it;
		// mhandler already exists because field initializers run before onCreate.
		voiceService = new GolderYearVoiceService(mhandler);
		initView();
	}
	private void clearBabyChatNotifycation() {
		try {
			NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			// The notification id is the numeric device id plus 20001, e.g. device "15" gives
			// 20016; an empty or non-numeric id throws NumberFormatException, which the catch
			// swallows, so nothing is cancelled.
			int notifyID = Integer.valueOf(deviceId)
					+ Integer.valueOf("20001");
			notificationManager.cancel(notifyID);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	@Override
	protected void onResume() {
		super.onResume();

		// Restarts polling: the first GET_NEW_VOICE fires 5 seconds after resume, and any poll
		// still pending is removed so two chains can't run at once.
		mhandler.removeMessages(GET_NEW_VOICE);
		Message msg = Message.obtain();
		msg.what = GET_NEW_VOICE;
		mhandler.sendMessageDelayed(msg, 5000);

		// Hides the play-mode banner 2 seconds from now.
		mhandler.sendEmptyMessageDelayed(CHANGE_PALY_MODE, 2000);
		// A saved mode is applied without showing the banner; with none saved, speaker mode (true)
		// is chosen, and onChangePlayMode stores it and shows the banner once.
		if (SharedPreferencesUtils.contains(this, "play_mode_" + deviceId)) {
			boolean isOut = (Boolean) SharedPreferencesUtils.get(this,
					"play_mode_" + deviceId, true);
			voiceService.changePlayMode(isOut);
			if (isOut) {
				vtbBabyChat.setCenterRightImage(R.color.transparent);
			} else {
				vtbBabyChat.setCenterRightImage(R.drawable.nav_receiver_model);
			}
		} else {
			voiceService.changePlayMode(true);
			onChangePlayMode(true);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		mhandler.removeMessages(GET_NEW_VOICE);
		// Drops every pending message and posted runnable on mhandler, so polling and banner
		// timers stop until onResume schedules them again.
		mhandler.removeCallbacksAndMessages(null);
		if (activityPauseCallback != null) {
			activityPauseCallback.onPause();
		}
		voiceService.clearRequest();

	}

	private void initView() {
		vtbBabyChat = (ViewTitleBar) findViewById(R.id.viewtitle_private_chat);
		vtbBabyChat.setCancleListen(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Back is ignored while canClick is false, which the recorder callbacks set for
				// the span of a recording.
				if (mAdapter.canClick) {
					finish();
				}

			}
		});
		vtbBabyChat
				.setTitle(TextUtils.isEmpty(RentaviaCommonConstants.DEVICE_NAME) ? getString(R.string.private_chat)
						: RentaviaCommonConstants.DEVICE_NAME);
		// For a device other than the current one, the title is the name stored in preferences
		// under the bare device id, or the generic private-chat label.
		if (!RentaviaCommonConstants.DEVICE_ID.equals(deviceId)) {
			if (TextUtils.isEmpty(sp.getString(deviceId + "", ""))) {
				vtbBabyChat.setTitle(getString(R.string.private_chat));
			} else {
				vtbBabyChat.setTitle(sp.getString(deviceId + "", ""));
			}
		}

		listv_baby_chat_info = (ListView) findViewById(R.id.listv_private_chat_info);
		// The footer is added before setAdapter, which older ListView versions require; its row
		// sits at position mDataArrays.size().
		listv_baby_chat_info
				.addFooterView(View.inflate(this, R.layout.voice_last_item,
						null));
		// 列表数据加载完成之前先隐藏
		listv_baby_chat_info.setVisibility(View.INVISIBLE);

		bt_baby_chat_say = (AudioRecordButton) findViewById(R.id.bt_private_chat_say);

		try {
			getVoiceList();
		} catch (Exception e) {
			e.printStackTrace();
		}

		mAdapter = new BabyChatInfoAdapter(this, mDataArrays);
		listv_baby_chat_info.setAdapter(mAdapter);

		bt_baby_chat_say.setAudioRecord(AudioRecorder.getInstance());
		// Every callback that ends a recording sets canClick back to true; only Finish and
		// toLongVoice upload, passing the duration truncated to an int and not the file path.
		bt_baby_chat_say.setOnFinish(new AudioRecordButton.OnFinish() {

			@Override
			public void Finish(String filePath, float time) {// 正常录完之后的回调
				sendVoice((int) time);
				mAdapter.canClick = true;
			}

			@Override
			public void start() {// 已经开始录音的回调
				if (activityPauseCallback != null) {
					activityPauseCallback.onPause();
				}

				mAdapter.canClick = false;
			}

			@Override
			public void toLongVoice(String timePath, float time) {// 录音超时之后，走的回调
				sendVoice((int) time);
				mAdapter.canClick = true;

			}

			@Override
			public void shortVoice() {// 录音太短，走的回调
				mAdapter.canClick = true;
			}

			@Override
			public void onTouchOver() {// 手指晃动到上面，或者在按钮外面
				mAdapter.canClick = true;
			}

			@Override
			public void onCancleSend() {// 手指取消发送的回调，取消发送
				mAdapter.canClick = true;
			}
		});

		view = findViewById(R.id.view);
		tvPlayMode = (TextView) findViewById(R.id.tv_play_mode);
		ivPlayMode = (ImageView) findViewById(R.id.iv_play_mode);
		change_chat_mode = (LinearLayout) findViewById(R.id.change_private_chat_mode);
		change_chat_mode.setOnClickListener(this);
		change_chat_icon = (ImageView) findViewById(R.id.change_private_chat_icon);
		change_chat_icon.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.group_chat));
		change_change_content = (TextView) findViewById(R.id.change_private_change_content);
		change_change_content.setText(getResources().getString(
				R.string.group_chat));
		// 不同的手表所显示的样式不一样
		String deviceModel = RentaviaCommonConstants.DEVICE_TYPE;
		// Only model DEVICE_MODILE[1], or a model matching none of the entries, keeps the switch
		// to group chat visible; model 4 also disables the title bar's confirm button and retitles
		// with the same per-device rule as above, falling back to DEVICE_CODE.
		if (Device.DEVICE_MODILE[1].equals(deviceModel)) {
		} else if (Device.DEVICE_MODILE[0].equals(deviceModel)) {
			change_chat_mode.setVisibility(View.GONE);
		} else if (Device.DEVICE_MODILE[2].equals(deviceModel)) {
			change_chat_mode.setVisibility(View.GONE);
		} else if (Device.DEVICE_MODILE[3].equals(deviceModel)) {
			change_chat_mode.setVisibility(View.GONE);
		} else if (Device.DEVICE_MODILE[4].equals(deviceModel)) {
			change_chat_mode.setVisibility(View.GONE);
			vtbBabyChat.setSureDisable(true);
			vtbBabyChat.setTitle(TextUtils
							.isEmpty(RentaviaCommonConstants.DEVICE_NAME) ? RentaviaCommonConstants.DEVICE_CODE
							: RentaviaCommonConstants.DEVICE_NAME);
			if (!RentaviaCommonConstants.DEVICE_ID.equals(deviceId)) {
				if (TextUtils.isEmpty(sp.getString(deviceId + "", ""))) {
					vtbBabyChat.setTitle(getString(R.string.private_chat));
				} else {
					vtbBabyChat.setTitle(sp.getString(deviceId + "", ""));
				}
			}
		}

	}

	/**
	 * 
	 * @Title: showAskDialog
	 * @Description: 提示对话框
	 * @param filePath
	 * @param time
	 */
	protected void showAskDialog(String filePath, final float time) {
		// The dialog is built once and reused on later calls; its listener sends the latest time.
		askTime = time;
		if (askDialog == null) {
			askDialog = new TitleAndMessageSureAndCancelDialog(
					GolderYearPrivateChatActivity.this);
			askDialog.setMessageText(getString(R.string.voice_time_too_long));
			askDialog.setTitleText(getString(R.string.warm_prompt));
			askDialog
					.setSureListener(new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
							sendVoice((int) askTime);

							askDialog.dismiss();
						}
					});
			// Taps outside the dialog do not close it.
			askDialog.setCanceledOnTouchOutside(false);
		}
		askDialog.show();
	}

	/**
	 * 
	 * @Title: onChangePlayMode
	 * @Description: 切换当前语音的播放模式
	 * @param isOut
	 * @return: void
	 */
	public void onChangePlayMode(boolean isOut) {
		// The mode is saved per device under "play_mode_<deviceId>", and the 2-second hide timer
		// restarts so the banner stays up 2 seconds after the latest change.
		SharedPreferencesUtils.put(this, "play_mode_" + deviceId,
				isOut);
		mhandler.removeMessages(CHANGE_PALY_MODE);
		mhandler.sendEmptyMessageDelayed(CHANGE_PALY_MODE, 2000);
		String info;
		if (isOut) {
			info = getString(R.string.voice_out_mode_info);
			ivPlayMode.setImageResource(R.drawable.speaker_model);
			vtbBabyChat.setCenterRightImage(R.color.transparent);
		} else {
			info = getString(R.string.voice_call_in_mode_info);
			ivPlayMode.setImageResource(R.drawable.call_in);
			vtbBabyChat
					.setCenterRightImage(R.drawable.nav_receiver_model);
		}
		tvPlayMode.setText(info);

		view.setVisibility(View.VISIBLE);
		// Slides the banner down from one banner height above its place; before the view has been
		// laid out its height is 0, so it simply appears.
		ObjectAnimator.ofFloat(view, "translationY", -view.getHeight(), 0)
				.setDuration(300).start();

	}

	private String deviceId = "";

	@SuppressLint("HandlerLeak")
	private Handler mhandler = new Handler() {

		private boolean needScroll = false;

		public void handleMessage(android.os.Message msg) {
			// A message arriving while another activity is in front is dropped, GET_NEW_VOICE
			// included, so the poll chain ends here until onResume restarts it.
			if (!AndroidUtil.isForeground(MyApplication.getContext(),
					GolderYearPrivateChatActivity.class.getName())) {
				return;
			}
			switch (msg.what) {
			case GolderYearVoiceService.MESSAGE_VOICE_LIST:// 初始化的时候获取列表
				@SuppressWarnings("unchecked")
				final List<LiaoBaChatInfo.ChatInfo> temps = (List<LiaoBaChatInfo.ChatInfo>) msg.obj;
				if (temps.size() > 0) {
					// The loaded list is inserted at index 0, ahead of any clips that polls have
					// already appended.
					mDataArrays.addAll(0, temps);
					mAdapter.notifyDataSetChanged();

					// 显示列表并定位到最后一条
					mhandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							// Doing this in a delayed runnable keeps the list hidden until it is
							// positioned at the last clip, e.g. index 19 of 20.
							listv_baby_chat_info.setVisibility(View.VISIBLE);

							listv_baby_chat_info.requestFocusFromTouch();
							listv_baby_chat_info.setSelection(mDataArrays
									.size() - 1);

						}
					}, 3);
				}
				// 获取更新的数据
				mhandler.sendEmptyMessageDelayed(GET_NEW_VOICE, 1000);

				break;
			case GET_NEW_VOICE: // 获取最新的语音包
				mhandler.removeMessages(GET_NEW_VOICE);
				// With no clips, the previous lastVoiceId is reused, so an empty first load polls
				// from 0.
				if (mDataArrays.size() != 0) {
					lastVoiceId = mDataArrays.get(mDataArrays.size() - 1).id;
				}
				voiceService
						.getBabyChatVoiceListByLastId(deviceId, lastVoiceId);
				break;
			case GolderYearVoiceService.MESSAGE_GET_NEW_VOICE: // 收到语音消息

				if (sp.contains(deviceId + "," + "NOTICE_VOICE")) {
					sp.edit()
							.remove(deviceId + "," + "NOTICE_VOICE")
							.commit();
				}

				// 有新的语音包过来了
				mhandler.removeMessages(GET_NEW_VOICE);
				@SuppressWarnings("unchecked")
				List<LiaoBaChatInfo.ChatInfo> tempList = (List<LiaoBaChatInfo.ChatInfo>) msg.obj;
				if (tempList.size() > 0) {
					mDataArrays.addAll(tempList);
					mAdapter.notifyDataSetChanged();
					listv_baby_chat_info.setVisibility(View.VISIBLE);
					// The list scrolls only after MESSAGE_VOICE_UPDATE_SUCC or when the user is
					// already at the bottom, judged by the old items the list is still laid out for. Position
					// size is the footer row, so the footer comes into view.
					if (needScroll
							|| listv_baby_chat_info.getLastVisiblePosition() >= mDataArrays
									.size() - tempList.size() - 1) {
						// Example: with 20 old clips and 3 new ones, size is 23 and the threshold
						// 23 - 3 - 1 = 19 is the last old clip; if that clip was visible, the list
						// scrolls to 23.
						listv_baby_chat_info.smoothScrollToPosition(mDataArrays
								.size());
						// needScroll is cleared only after a scroll, so a batch with no new clips
						// leaves it set for the next batch.
						needScroll = false;
					}
				}

				Message message = Message.obtain();
				message.what = GET_NEW_VOICE;
				// The next poll runs 10 seconds later, slower than the 1-second follow-up after
				// the initial load.
				mhandler.sendMessageDelayed(message, 1000 * 10);
				break;
			case GolderYearVoiceService.MESSAGE_VOICE_UPDATE_SUCC:// 下次收到新语音时滚动到底部，并立即获取最新语音
				needScroll = true;
				mhandler.sendEmptyMessage(GET_NEW_VOICE);
				break;
			case CHANGE_PALY_MODE:// 隐藏播放模式提示
				// Slides the banner up by its own height over 300 ms, then makes it INVISIBLE
				// rather than GONE, so it keeps its laid-out height for the next slide-in.
				ObjectAnimator animator = ObjectAnimator.ofFloat(view,
						"translationY", 0, -view.getHeight()).setDuration(300);
				animator.addListener(new Animator.AnimatorListener() {

					@Override
					public void onAnimationStart(Animator arg0) {
					}

					@Override
					public void onAnimationRepeat(Animator arg0) {
					}

					@Override
					public void onAnimationEnd(Animator arg0) {
						view.setVisibility(View.INVISIBLE);
					}

					@Override
					public void onAnimationCancel(Animator arg0) {
					}
				});

				animator.start();
				break;
			}
		}
	};

	/**
	 * 
	 * @Title: getVoiceList
	 * @Description: 获取所有的对话列表
	 * @return: void
	 */
	private void getVoiceList() {
		// With an empty device id, no request is made.
		if (!TextUtils.isEmpty(deviceId)) {
			voiceService.getBabyChatVoiceList(deviceId);
		}
	}

	/**
	 * 
	 * @Title: sendVoice
	 * @Description: 发送语音
	 */
	public void sendVoice(int time) {
		if (!TextUtils.isEmpty(deviceId)) {
			// The duration goes out as a decimal string, e.g. a 7.9 recording arrives here as 7
			// and is sent as "7"; an empty device id sends nothing.
			voiceService.updataVoice(String.valueOf(time), deviceId);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.change_private_chat_mode) {
			// 切换成群聊
			Intent intent = new Intent();
			intent.setClass(GolderYearPrivateChatActivity.this,
					BabyChatActivity.class);
			// Finishing this activity means Back from group chat does not return to it.
			startActivity(intent);
			finish();
		}

	}

	/**
	 * 
	 * @Title: setActivityPauseCallback
	 * @Description: 语音播放停止回调
	 * @param activityPauseCallback
	 * @return: void
	 */
	public void setActivityPauseCallback(
			BabyChatActivity.IActivityPauseCallback activityPauseCallback) {
		// Only one callback is held, and a later call replaces the earlier one; onPause and the
		// start of a recording invoke it.
		this.activityPauseCallback = activityPauseCallback;
	}

}
