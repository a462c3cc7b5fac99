/*
 * Shows the voice chat history for one device and keeps it updated by polling a VoiceService,
 * whose replies come back through mhandler. onCreate picks the device id, clears its pending
 * notice and creates the service, and initView then requests the full history. History is put at
 * the front of the list, then GET_NEW_VOICE asks for voices after the newest id, and each reply
 * appends them and schedules the next poll. A finished recording is uploaded with sendVoice, and
 * its success triggers an immediate poll. onResume restarts polling and restores the play mode;
 * onPause drops every pending message and request.
 */
package com.rentavia.vwo.activity;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.activity.peng.GolderYearPrivateChatActivity;
import com.rentavia.vwo.adapter.BabyChatInfoAdapter;
import com.rentavia.vwo.modle.Device;
import com.rentavia.vwo.modle.LiaoBaChatInfo;
import com.rentavia.vwo.service.VoiceService;
import com.rentavia.vwo.util.AndroidUtil;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.util.SharedPreferencesUtils;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.MyListView;
import com.rentavia.vwo.view.dialog.TitleAndMessageSureAndCancelDialog;
import com.rentavia.vwo.view.record.AudioRecordButton;
import com.rentavia.vwo.view.record.AudioRecorder;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;

public class BabyChatActivity extends BaseActivity implements View.OnClickListener{
	private static final String TAG="BabyChatActivity";
	public static final String INTENT_DEVICEID="device_id";

	/**
	 * Both codes are handled in the same switch as VoiceService's MESSAGE_* codes, so their values
	 * must stay distinct from those.
	 */
	private static final int GET_NEW_VOICE = 2;
	private static final int CHANGE_PALY_MODE = 10086;

	private VoiceService voiceService;
	/**
	 * Ordered oldest to newest: history is inserted at the front and new voices are appended, so
	 * the last element's id is the poll cursor. The adapter is built on this same list.
	 */
	private List<LiaoBaChatInfo.ChatInfo> mDataArrays = new ArrayList<LiaoBaChatInfo.ChatInfo>();
	
	private BabyChatInfoAdapter mAdapter;
	private ViewTitleBar vtbBabyChat;
	private MyListView listv_baby_chat_info;
	private AudioRecordButton bt_baby_chat_say;
	
	private View view;
	private TextView tvPlayMode;
	private ImageView ivPlayMode;
	
	private LinearLayout change_chat_mode;
	private TextView change_change_content;
	private ImageView change_chat_icon;

	// Messages are only handled while this activity is in the foreground
	@SuppressLint("HandlerLeak")
	private Handler mhandler=new Handler(){
		// The cursor stays 0 until the list has an element, and keeps its old value if the list is
		// empty. needScroll is set by an upload success and cleared after one scroll.
		private int lastVoiceId;
		private boolean needScroll = false;

		@Override
		public void handleMessage(Message msg) {
			if(!AndroidUtil.isForeground(getApplicationContext(), BabyChatActivity.class.getName())){
				return;
			}
			switch(msg.what){
			case VoiceService.MESSAGE_VOICE_LIST:{
				List<LiaoBaChatInfo.ChatInfo> temps = (List<LiaoBaChatInfo.ChatInfo>) msg.obj;
				if(temps.size()>0){

					// Inserting at index 0 puts the older history above any voices already
					// appended by polling.
					mDataArrays.addAll(0, temps);
					mAdapter.notifyDataSetChanged();
					// The 100 ms delay lets the list lay out the new rows before it is shown and
					// jumps to the last one; the list starts INVISIBLE in initView.
					mhandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							listv_baby_chat_info.setVisibility(View.VISIBLE);
							listv_baby_chat_info.requestFocusFromTouch();
							listv_baby_chat_info.setSelection(mDataArrays.size()-1);
						}
					}, 100);
				}

				// The first poll is scheduled even when the history is empty.
				mhandler.sendEmptyMessageDelayed(GET_NEW_VOICE, 1000);
			}
			break;
			case GET_NEW_VOICE:{

				// A poll can be queued by the timer and by an upload success at once; dropping the
				// queued one keeps a single request in flight.
				mhandler.removeMessages(GET_NEW_VOICE);

				if(mDataArrays.size()!=0){
					// For example, a list ending with id 42 asks only for voices after 42.
					lastVoiceId=mDataArrays.get(mDataArrays.size()-1).id;
				}
				voiceService.getBabyChatVoiceListByLastId(deviceId, lastVoiceId);

			}
			break;
			case VoiceService.MESSAGE_GET_NEW_VOICE:{
				// Same notice key that onCreate clears; new voices seen on screen count as read.
				if (sp.contains(deviceId + "," + "NOTICE_VOICE")) {
					sp.edit()
					.remove(deviceId + "," + "NOTICE_VOICE").commit();
				}
				
				// Cancels any other queued poll so that only the 10-second one below stays
				// pending.
				mhandler.removeMessages(GET_NEW_VOICE);

				List<LiaoBaChatInfo.ChatInfo> tempList = (List<LiaoBaChatInfo.ChatInfo>) msg.obj;
				if(tempList.size()>0){

					mDataArrays.addAll(tempList);
					mAdapter.notifyDataSetChanged();
					listv_baby_chat_info.setVisibility(View.VISIBLE);
					// Auto-scrolls only if the user is already at the bottom or
					// MESSAGE_VOICE_UPDATE_SUCC asked for it. The list is still laid out for the old items: with 5 of them plus the
					// footer, positions run 0..5, so a last visible position of 4 or more counts
					// as at the bottom, however many voices this batch adds.
					if (needScroll || listv_baby_chat_info.getLastVisiblePosition() >= mDataArrays.size() - tempList.size() - 1) {
						listv_baby_chat_info.smoothScrollToPosition(mDataArrays.size()+1);
						needScroll = false;
					}
				}

				// Poll again for new voices
				Message message = Message.obtain();
				message.what = GET_NEW_VOICE;
				// The chain runs only while each reply reschedules it: the foreground check
				// returns without rescheduling, and onPause removes all messages, so onResume must
				// restart it.
				mhandler.sendMessageDelayed(message, 10 * 1000);
			}
			break;
			case VoiceService.MESSAGE_VOICE_UPDATE_SUCC:{
				// Forces the next batch to scroll to the sender's own voice even if the user has
				// scrolled up.
				needScroll = true;
				mhandler.sendEmptyMessage(GET_NEW_VOICE);
			}
			break;
			case CHANGE_PALY_MODE:{
				// Slides the banner up by its own height over 300 ms and hides it at the end, the
				// reverse of the slide-in in onChangePlayMode.
				ObjectAnimator animator = ObjectAnimator.ofFloat(
						view, "translationY", 0, -view.getHeight()).setDuration(300);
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
			}
			break;
			}
		}
	};
	private SharedPreferences sp;
	private String deviceId="";
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d(TAG, "oncreate().excute");
		setContentView(R.layout.activity_baby_chat_layout);
		// Same preferences file that BabyEduSearchActivity reads "last_device_id" from.
		sp = getSharedPreferences("preferences_key", Context.MODE_PRIVATE);
		deviceId = getIntent().getStringExtra(INTENT_DEVICEID);
		// If neither source gives an id, deviceId stays empty, and getVoiceList and sendVoice then
		// do nothing.
		if (TextUtils.isEmpty(deviceId)) {
			deviceId=sp.getString("last_device_id", "");
		}
		
		clearBabyChatNotifycation();
		
		if (sp.contains(deviceId+","+"NOTICE_VOICE")) {
			sp.edit().remove(deviceId + "," + "NOTICE_VOICE").commit();
		}
		
		// Must come before initView, which calls getVoiceList on this service.
		voiceService = new VoiceService(mhandler);
		initView();

	}

	private void clearBabyChatNotifycation() {
		try {
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// For example, device id "7" gives notification id 20008. An empty or non-numeric id
			// throws NumberFormatException, which is caught, and nothing is cancelled.
			int notifyID = Integer.valueOf(deviceId) + Integer.valueOf("20001");
			notificationManager.cancel(notifyID);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Polling restarts 5 seconds after resume; the removal keeps a single queued poll.
		mhandler.removeMessages(GET_NEW_VOICE);
		Message msg=Message.obtain();
		msg.what=GET_NEW_VOICE;
		mhandler.sendMessageDelayed(msg, 5*1000);
		
		// Hides the banner 2 seconds after resume.
		mhandler.sendEmptyMessageDelayed(CHANGE_PALY_MODE, 2000);
		
		// A stored mode is applied without showing the banner. With none stored, speaker mode is
		// chosen, and onChangePlayMode also saves it and shows the banner.
		if (SharedPreferencesUtils.contains(this, "play_mode_" + deviceId)) {
			boolean isOut = (Boolean) SharedPreferencesUtils.get(this, "play_mode_" + deviceId, true);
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
		// Clears everything, including the delayed scroll runnable and the banner hide, which ends
		// the poll chain until onResume.
		mhandler.removeCallbacksAndMessages(null);
		if (activityPauseCallback != null) {
			activityPauseCallback.onPause();
		}
		voiceService.clearRequest();
	}

	private void initView(){
		vtbBabyChat=(ViewTitleBar) findViewById(R.id.viewtitle_baby_chat);
		vtbBabyChat.setCancleListen(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// canClick is false while recording, so the screen cannot be left mid-recording.
				if(mAdapter.canClick){
					finish();
				}
			}
		});

		vtbBabyChat.setSureListen(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				if(mAdapter.canClick){
					Intent intent=new Intent(BabyChatActivity.this,LiaoBaActivity.class);
					startActivity(intent);
				}
			}
		});

		listv_baby_chat_info=(MyListView) findViewById(R.id.listv_baby_chat_info);
		View footerView=View.inflate(this, R.layout.voice_last_item, null);
		// The footer is added before setAdapter.
		listv_baby_chat_info.addFooterView(footerView);

		// Kept hidden until the first data arrives and the handler reveals it.
		listv_baby_chat_info.setVisibility(View.INVISIBLE);

		bt_baby_chat_say=(AudioRecordButton) findViewById(R.id.bt_baby_chat_say);

		try {
			getVoiceList();
		} catch (Exception e){
			e.printStackTrace();
		}

		mAdapter=new BabyChatInfoAdapter(this, mDataArrays);
		listv_baby_chat_info.setAdapter(mAdapter);
		listv_baby_chat_info.setSelection(listv_baby_chat_info.getCount() - 1);

		listv_baby_chat_info.setOnRefreshListener(new MyListView.OnRefreshListener() {

			@Override
			public void toRefresh() {
				// There is no older page to load, so a pull ends the refresh at once and only
				// shows a "no more" toast.
				listv_baby_chat_info.onRefreshFinished();
				ToastUtil.showToast(getApplicationContext(), "没有更多了", 5000);
			}
		});
		bt_baby_chat_say.setAudioRecord(AudioRecorder.getInstance());
		bt_baby_chat_say.setOnFinish(new AudioRecordButton.OnFinish() {

			@Override
			public void Finish(String filePath, float recodeTime) {
				// The length is truncated to an int before upload; the file path is not passed on.
				sendVoice((int) recodeTime);
				mAdapter.canClick=true;
			}

			@Override
			public void start() {
				// Pauses playback through the registered callback; canClick is cleared only when a
				// callback exists.
				if (activityPauseCallback != null) {
					activityPauseCallback.onPause();
					mAdapter.canClick=false;
				}
			}

			@Override
			public void toLongVoice(String filePath, float recodeTime) {
				sendVoice((int) recodeTime);
				// Long recordings are sent the same way as normal ones.
				mAdapter.canClick=true;
			}

			@Override
			public void shortVoice() {
				mAdapter.canClick=true;
			}

			@Override
			public void onTouchOver() {
				mAdapter.canClick=true;
			}

			@Override
			public void onCancleSend() {
				mAdapter.canClick=true;
			}
		});
		
		view = findViewById(R.id.view);
		tvPlayMode = (TextView) findViewById(R.id.tv_play_mode);
		ivPlayMode = (ImageView) findViewById(R.id.iv_play_mode);
		
		change_chat_mode = (LinearLayout) findViewById(R.id.change_chat_mode);
		change_chat_mode.setOnClickListener(this);
		change_chat_icon = (ImageView) findViewById(R.id.change_chat_icon);
		change_chat_icon.setBackgroundDrawable(getResources().
				getDrawable(R.drawable.private_chat));
		change_change_content = (TextView) findViewById(R.id.change_change_content);
		change_change_content.setText(getResources().getString(R.string.private_chat));
		
		String deviceModel=RentaviaCommonConstants.getWatchType();
		
		// Model 1 keeps every control. Models 0, 2 and 3 hide the switch to private chat, and
		// model 4 keeps the switch but disables the title bar's sure button. Any other model is
		// left unchanged.
		if (!Device.DEVICE_MODILE[1].equals(deviceModel)) {
			if (Device.DEVICE_MODILE[0].equals(deviceModel)) {
				change_chat_mode.setVisibility(View.GONE);
			}else if (Device.DEVICE_MODILE[2].equals(deviceModel)) {
				change_chat_mode.setVisibility(View.GONE);
			}else if (Device.DEVICE_MODILE[3].equals(deviceModel)) {
				change_chat_mode.setVisibility(View.GONE);
			}else if (Device.DEVICE_MODILE[4].equals(deviceModel)) {
				vtbBabyChat.setSureDisable(true);
			}
		}
		
	}

	private TitleAndMessageSureAndCancelDialog askDialog;
	protected void showAskDialog(final String filePath, final float recodeTime) {
		// The dialog is built once on first use and reused afterwards.
		if (askDialog == null) {
			askDialog=new TitleAndMessageSureAndCancelDialog(this);
			askDialog.setMessageText(getString(R.string.voice_time_too_long));
			askDialog.setTitleText(getString(R.string.warm_prompt));
			
			askDialog.setSureListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					sendVoice((int)recodeTime);
					askDialog.dismiss();
				}
			});
			askDialog.setCanceledOnTouchOutside(false);
		}
		
		askDialog.show();
	}

	/**
	 * Registered from outside the activity; called on onPause and when a recording starts.
	 */
	private IActivityPauseCallback activityPauseCallback;

	public void setActivityPauseCallback(IActivityPauseCallback activityPauseCallback) {
		this.activityPauseCallback = activityPauseCallback;
	}

	public interface IActivityPauseCallback{
		void onPause();
	}

	public void onChangePlayMode(boolean isOut) {
		// Saved under a key for each device, which onResume reads back.
		SharedPreferencesUtils.put(this, "play_mode_" + deviceId, isOut);
		// Restarting the timer keeps the banner up for 2 seconds after the latest change.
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
			vtbBabyChat.setCenterRightImage(R.drawable.nav_receiver_model);
		}
		tvPlayMode.setText(info);

		view.setVisibility(View.VISIBLE);
		// Slides the banner in from above over 300 ms.
		ObjectAnimator.ofFloat(view, "translationY", -view.getHeight(), 0)
				.setDuration(300).start();
	}

	private void getVoiceList(){
		// With no device there is no MESSAGE_VOICE_LIST reply, so polling starts only from
		// onResume.
		if(TextUtils.isEmpty(deviceId)){
			return ;
		}else{
			voiceService.getBabyChatVoiceList(deviceId);
		}
	}

	public void sendVoice(int recordTime){
		
		if (TextUtils.isEmpty(deviceId)) {
			return;
		} else {
			voiceService.updataVoice(String.valueOf(recordTime), deviceId);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.change_chat_mode) {
			Intent intent=new Intent();
			intent.setClass(BabyChatActivity.this, GolderYearPrivateChatActivity.class);
			startActivity(intent);
			// Finishing keeps the two chat screens from stacking.
			BabyChatActivity.this.finish();
		}
		
	}
}
