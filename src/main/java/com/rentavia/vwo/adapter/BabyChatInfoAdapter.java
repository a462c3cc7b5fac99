/*
 * Renders voice chat messages as list rows, each a bubble shown on the right when the current user
 * sent it with source 1 and on the left otherwise, with a date header shown only where the day
 * differs from the previous row. Tapping a bubble starts its icon animation and downloads the
 * recording on a background thread. A Handler created on the main thread then plays it through one
 * shared MediaPlayer. The single animationDrawable field holds the icon most recently tapped, so a
 * new tap, completion, failure or the host activity's pause all rewind that one icon. A long press
 * opens a popup that flips the play mode, passes it to the voice service and notifies the host
 * activity.
 */
package com.rentavia.vwo.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.BabyChatActivity;
import com.rentavia.vwo.activity.peng.GolderYearPrivateChatActivity;
import com.rentavia.vwo.modle.LiaoBaChatInfo;
import com.rentavia.vwo.service.BaseVoiceService;
import com.rentavia.vwo.service.ImageService;
import com.rentavia.vwo.util.AndroidUtil;
import com.rentavia.vwo.util.DownloadVoice;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.util.SharedPreferencesUtils;
import com.rentavia.vwo.view.RoundImageViewByXfermode;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the pause callback of either known host activity type, so leaving the screen
 * stops playback through onPause.
 */
public class BabyChatInfoAdapter extends BaseAdapter implements BabyChatActivity.IActivityPauseCallback {

	private final static String TAG = BabyChatInfoAdapter.class.getSimpleName();
	
	private Activity activity;
	private ImageService imageService;
	/**
	 * Shared by every row's listeners and by playMusic, so at most one bubble icon is tracked as
	 * animating at a time.
	 */
	private AnimationDrawable animationDrawable;
	private List<LiaoBaChatInfo.ChatInfo> chatInfos;

	/**
	 * Play mode, loaded from shared preferences under a key built from the device id (default
	 * true) and flipped by each tap on the popup.
	 */
	private boolean isOut = true;
	private PopupWindow popupWindow;
	private BaseVoiceService voiceService; // 语音播报服务类
	/**
	 * While false, taps and long presses on bubbles do nothing.
	 */
	public boolean canClick = true;

	public BabyChatInfoAdapter(Activity activity, List<LiaoBaChatInfo.ChatInfo> chatInfos) {
		this.activity = activity;
		if (activity instanceof BabyChatActivity) {
			((BabyChatActivity) activity).setActivityPauseCallback(this);
		}
		if (activity instanceof GolderYearPrivateChatActivity) {
			((GolderYearPrivateChatActivity) activity).setActivityPauseCallback(this);
		}
		
		imageService = new ImageService(null);
		// A null list becomes an empty one so getCount returns 0; in that case voiceService is not
		// created and isOut keeps its default of true.
		if (chatInfos == null) {
			this.chatInfos = new ArrayList<LiaoBaChatInfo.ChatInfo>();
		} else {
			this.chatInfos = chatInfos;
			voiceService = new BaseVoiceService(activity);
			isOut = (Boolean) SharedPreferencesUtils.get(activity, "play_mode_" + RentaviaCommonConstants.DEVICE_ID, true);
		}
	}

	/**
	 * Caches the views found once per inflated row; getView stores it with setTag and reads it
	 * back with getTag when a row is recycled.
	 */
	static class ViewHolder {
		TextView tvMonth;

		View selfChatInfo;
		View otherChatInfo;
		TextView tvSelfVoiceData;
		TextView tvOtherVoiceData;
		RoundImageViewByXfermode selfIcon;
		RoundImageViewByXfermode otherIcon;
		View selfChat;
		View otherChat;
		TextView tvSelfVoiceLength;
		TextView tvOtherVoiceLength;
		ImageView ivSelfVoice;
		ImageView ivOtherVoice;
	}

	@Override
	public int getCount() {
		return chatInfos.size();
	}

	@Override
	public LiaoBaChatInfo.ChatInfo getItem(int position) {
		return chatInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) { // 加载布局
			holder = new ViewHolder();
			convertView = View.inflate(activity, R.layout.list_item_liaoba_chat, null);
			holder.tvMonth = (TextView) convertView.findViewById(R.id.tv_month);
			holder.selfChatInfo = convertView.findViewById(R.id.ll_liaoba_chat_self);
			holder.otherChatInfo = convertView.findViewById(R.id.ll_liaoba_chat_other);
			holder.tvSelfVoiceData = (TextView) convertView.findViewById(R.id.tv_item_melf_voice_msg_date);
			holder.tvOtherVoiceData = (TextView) convertView.findViewById(R.id.tv_item_other_voice_msg_date);
			holder.selfIcon = (RoundImageViewByXfermode) convertView.findViewById(R.id.imagev_item_chat_self_icon);
			holder.otherIcon = (RoundImageViewByXfermode) convertView.findViewById(R.id.imagev_item_chat_other_icon);
			holder.selfChat = convertView.findViewById(R.id.rl_item_self_chat);
			holder.otherChat = convertView.findViewById(R.id.rl_item_other_chat);
			holder.tvSelfVoiceLength = (TextView) convertView.findViewById(R.id.tv_item_chat_self_time);
			holder.tvOtherVoiceLength = (TextView) convertView.findViewById(R.id.tv_item_chat_other_time);
			holder.ivSelfVoice = (ImageView) convertView.findViewById(R.id.imagev_item_chat_self_voice);
			holder.ivOtherVoice = (ImageView) convertView.findViewById(R.id.imagev_item_chat_other_voice);
			// Each new row gets its own animation drawables from these resources; the self icon is
			// then rewound to its first frame and left stopped.
			holder.ivSelfVoice.setImageResource(R.anim.anim_self_chat_play);
			holder.ivOtherVoice.setImageResource(R.anim.anim_baby_chat_play);

			AnimationDrawable animationDrawable = (AnimationDrawable) holder.ivSelfVoice.getDrawable();
			animationDrawable.selectDrawable(0);
			animationDrawable.stop();

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final LiaoBaChatInfo.ChatInfo chatInfo = chatInfos.get(position);
		LogUtil.i(TAG, chatInfo.createTime);

		// The header must be set visible explicitly, because a recycled row may still have it
		// GONE. Its text is createTime up to the first space, and it is hidden when the previous
		// item has the same text, e.g. "2015-08-03 10:00" after "2015-08-03 09:15". Row 0 always
		// shows it.
		holder.tvMonth.setVisibility(View.VISIBLE);
		holder.tvMonth.setText(chatInfo.createTime.split(" ")[0]);
		if (position > 0) {
			String curTime = chatInfos.get(position).createTime.split(" ")[0];
			String preTime = chatInfos.get(position - 1).createTime.split(" ")[0];

			if (preTime.equals(curTime)) {
				holder.tvMonth.setVisibility(View.GONE);
			} else {
				holder.tvMonth.setVisibility(View.VISIBLE);
			}
		}

		// USER_ID must parse as an int or this throws; a message from the current user with any
		// source other than 1 is drawn on the left.
		if (Integer.parseInt(RentaviaCommonConstants.USER_ID) == chatInfo.userId && chatInfo.source == 1) {
			holder.selfChatInfo.setVisibility(View.VISIBLE);
			holder.otherChatInfo.setVisibility(View.GONE);

			holder.tvSelfVoiceData.setText(formatDate(chatInfo.createTime));
			holder.tvSelfVoiceLength.setText(chatInfo.length + "″");
			imageService.setImage(holder.selfIcon, chatInfo.userId + "", 2);

			// A recycled row may still show a running animation from an earlier item, so its icon
			// is rewound to frame 0.
			AnimationDrawable myAnimationDrawable = (AnimationDrawable) holder.ivSelfVoice.getDrawable();
			myAnimationDrawable.selectDrawable(0);
			myAnimationDrawable.stop();
			// 设置不同语音时长对应不同的控件长度
			holder.selfChat.getLayoutParams().width = this.getWidth(chatInfo.length);

			// Returning true consumes the long press, so no click (and no playback) follows it.
			holder.selfChat.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					if(canClick)
						showPopupWindow(v);
					return true;
				}
			});

			// 点击播放语音
			holder.selfChat.setOnClickListener(new View.OnClickListener() {

				// Created during getView on the main thread, so handleMessage runs there and may
				// start the MediaPlayer and touch views.
				@SuppressLint("HandlerLeak")
				private Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						// -1 marks a failed download, which rewinds the bubble's icon. Any other
						// value means the file is saved under files/TestRecord/ with the name in
						// the bundle.
						if (msg.what != -1) {
							// 下载录音成功,播放录音
							playMusic(activity.getApplicationContext().getFilesDir().getAbsolutePath() + "/TestRecord/"
									+ msg.getData().getString("name"));
						} else if (animationDrawable != null) {
							// This rewinds whatever icon the field holds when the message arrives,
							// which is the most recently tapped bubble.
							animationDrawable.selectDrawable(0);
							animationDrawable.stop();
						}
					}
				};

				@Override
				public void onClick(View v) {
					if(canClick){
					// Stops the previously tapped bubble before the field is switched to this one.
					if (animationDrawable != null) {
						animationDrawable.selectDrawable(0);
						animationDrawable.stop();
						animationDrawable = null;
					}
					// 播放时改变图标，播放完再改变
					animationDrawable = (AnimationDrawable) ((ImageView) v.findViewById(R.id.imagev_item_chat_self_voice)).getDrawable();
					animationDrawable.start();
					// The download runs off the main thread, and its result comes back only
					// through the handler.
					new Thread(new Runnable() {
						@Override
						public void run() {
							// 在非UI线程里面往主线程发送的消息
							Message msg = Message.obtain();
							// The file name is the last path segment, e.g. "voice/abc.amr" gives
							// "abc.amr"; split drops trailing empty strings, so "voice/abc/" gives
							// "abc".
							String[] str = chatInfo.path.split("/");
							String amrName = str[str.length - 1];
							// The code treats a result of -1 as a failed download; any other value
							// is reported with the chat id as msg.what.
							int res = DownloadVoice.downloadmp(activity, chatInfo.path,
									"TestRecord/", amrName);
							if (res == -1) {
								msg.what = res;
							} else {
								msg.what = chatInfo.id;
								Bundle bundle = new Bundle();
								bundle.putString("name", amrName);
								msg.setData(bundle);
							}
							handler.sendMessage(msg);
						}
					}).start();
				}
				}
			});
		} else {
			holder.selfChatInfo.setVisibility(View.GONE);
			holder.otherChatInfo.setVisibility(View.VISIBLE);

			holder.tvOtherVoiceData.setText(formatDate(chatInfo.createTime));
			holder.tvOtherVoiceLength.setText(chatInfo.length + "″");
			
			// The left bubble's avatar uses deviceUserId unless it is 0, in which case it falls
			// back to userId.
			if (chatInfo.deviceUserId == 0) {
				imageService.setImage(holder.otherIcon, chatInfo.userId + "", 2);
			} else {
				imageService.setImage(holder.otherIcon, chatInfo.deviceUserId + "", 2);
			}

			AnimationDrawable myAnimationDrawable = (AnimationDrawable) holder.ivOtherVoice.getDrawable();
			myAnimationDrawable.selectDrawable(0);
			myAnimationDrawable.stop();
			// 设置不同语音时长对应不同的控件长度
			holder.otherChat.getLayoutParams().width = this.getWidth(chatInfo.length);

			holder.otherChat.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// Like the self bubble, a long press is always consumed, even when clicks are
					// disabled.
					if(!canClick) 
						return true;
					else {
						showPopupWindow(v);
						return true;
					}
					
				}
			});

			// 点击播放语音
			holder.otherChat.setOnClickListener(new View.OnClickListener() {

				@SuppressLint("HandlerLeak")
				private Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						// Same handling as the self bubble: play the saved file, or rewind the
						// current icon on failure.
						if (msg.what != -1) {
							// 下载录音成功,播放录音
							playMusic(activity.getApplicationContext().getFilesDir().getAbsolutePath() + "/TestRecord/"
									+ msg.getData().getString("name"));
						} else if (animationDrawable != null) {
							animationDrawable.selectDrawable(0);
							animationDrawable.stop();
						}
					}
				};

				@Override
				public void onClick(View v) {
					if(canClick){
					if (animationDrawable != null) {
						animationDrawable.selectDrawable(0);
						animationDrawable.stop();
						animationDrawable = null;
					}

					animationDrawable = (AnimationDrawable) ((ImageView) v.findViewById(R.id.imagev_item_chat_other_voice)).getDrawable();
					animationDrawable.start();
					new Thread(new Runnable() {
						@Override
						public void run() {
							// 在非UI线程里面往主线程发送的消息
							Message msg = Message.obtain();
							String[] str = chatInfo.path.split("/");
							String amrName = str[str.length - 1];
							int res = DownloadVoice.downloadmp(activity, chatInfo.path, "TestRecord/", amrName);
							if (res == -1) {
								msg.what = res;
							} else {
								msg.what = chatInfo.id;
								Bundle bundle = new Bundle();
								bundle.putString("name", amrName);
								msg.setData(bundle);
							}
							handler.sendMessage(msg);
						}
					}).start();
				}
				}
			});

		}

		return convertView;
	}

	/**
	 * One player serves every row, so starting one recording stops any other.
	 */
	private MediaPlayer mMediaPlayer = new MediaPlayer();

	private void playMusic(String path) {
		try {
			// By now onClick has already set the field to the new icon, so this rewinds it and the
			// start below runs it again for the new recording.
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
				if (animationDrawable != null) {
					animationDrawable.selectDrawable(0);
					animationDrawable.stop();
				}
			}
			// reset returns the player to its idle state, which setDataSource needs after earlier
			// use; prepare blocks the main thread until the file is ready.
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(path);
			mMediaPlayer.prepare(); // 进行缓冲
			mMediaPlayer.start();
			if (animationDrawable != null)
				animationDrawable.start();
			// The listener is set again on each play and rewinds the icon held by the field when
			// playback ends.
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					if (animationDrawable != null) {
						animationDrawable.selectDrawable(0);
						animationDrawable.stop();
					}
				}
			});
		} catch (Exception e) {
			// A missing or unreadable file ends here with only a printed stack trace.
			e.printStackTrace();
		}
	}

	// 将2015-08-03 10:00格式转为10:00格式
	private String formatDate(String str) {
		// Keeps the hour and minute of the time part and drops any seconds, e.g. "2015-08-03
		// 10:00:59" gives "10:00". With no space or colon it returns null, which TextView.setText
		// shows as empty.
		String data = null;
		try {
			String[] datas = str.split(" ")[1].split(":");
			data = datas[0] + ":" + datas[1];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	// 根据语音条不同的时间，确定语音条不同的长度
	public int getWidth(int length) {

		return AndroidUtil.dipToPx(activity, 120 + 5 * length);
	}

	@Override
	public void onPause() {
		// 停止当前播放，并修改图标
		try {
			// isPlaying can throw IllegalStateException in some player states, hence the catch.
			if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
				if (animationDrawable != null) {
					animationDrawable.selectDrawable(0);
					animationDrawable.stop();
				}
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	private void showPopupWindow(View view) {
		View chat_mode_settings = View.inflate(activity, R.layout.pop_chat_mode_change, null);
		TextView tvMode = (TextView) chat_mode_settings.findViewById(R.id.tv_pop_mode);
		final String voiceOnCharging = activity.getString(R.string.voice_call_in_mode);
		final String voiceOnOut = activity.getString(R.string.voice_out_mode);

		// When isOut is true the popup shows the voice_call_in_mode string, otherwise
		// voice_out_mode.
		tvMode.setText(isOut ? voiceOnCharging : voiceOnOut);

		chat_mode_settings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap flips the mode, hands it to the voice service and the host activity, then
				// closes the popup.
				isOut = !isOut;
				voiceService.changePlayMode(isOut);
				
				if(activity instanceof BabyChatActivity){
					((BabyChatActivity)activity).onChangePlayMode(isOut);
				}
				if(activity instanceof GolderYearPrivateChatActivity){
					((GolderYearPrivateChatActivity)activity).onChangePlayMode(isOut);
				}

				popupWindow.dismiss();
			}
		});

		// The focusable popup takes input while shown.
		popupWindow = new PopupWindow(chat_mode_settings, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only logs; returning false lets every touch reach the popup as usual.
				Log.i("chatpopup", "onTouch : ");
				return false;
			}
		});
		// A background drawable is what lets a PopupWindow close on outside touches on older
		// platform versions.
		popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.color.transparent));
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		// With NO_GRAVITY the offsets are absolute screen coordinates: the popup sits at the
		// bubble's left edge, raised by 40% of its height, e.g. a top of 800 px and a height of
		// 100 px give y = 760.
		popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0], (int) (location[1] - view.getHeight() * 0.4));
	}
}
