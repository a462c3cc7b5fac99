/*
 * Adds voice-chat helpers to BaseService: it stores and loads chat records, uploads the recording,
 * routes audio output and plays the recording back. Chat records go to VoiceDao for personal chats
 * (type 1) or GroupVoiceDao for group chats (type 2). The recording lives at a fixed path under
 * the app files directory; the constructor builds it for playback, and uploadVoice rebuilds the
 * same path and sends the file as a multipart POST. One AudioManager and one MediaPlayer, both
 * created in the constructor, serve every routing and playback call.
 */
package com.rentavia.vwo.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;

import com.rentavia.vwo.application.MyApplication;
import com.rentavia.vwo.modle.LiaoBaChatInfo;
import com.rentavia.vwo.sqlite.dao.GroupVoiceDao;
import com.rentavia.vwo.sqlite.dao.VoiceDao;
import com.rentavia.vwo.util.AndroidUtil;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class BaseVoiceService extends BaseService {
	private static final String TAG = "BaseVoice";
	private Context context;

	protected File recordFile;
	/**
	 * fileName is recordFile as a string; playRecordVoice uses it as the data source.
	 */
	protected String fileName; // 录音文件路径

	private AudioManager mAudioManager;
	/**
	 * The same player is reused for every playback and reset before each one.
	 */
	protected MediaPlayer mMediaPlayer;

	public BaseVoiceService(Context context) {
		super(context);
		this.context=context;

		mAudioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);

		// This only names the file and does not create it. The path comes from the application
		// context, not from the context passed in.
		recordFile = new File(MyApplication.getContext().getFilesDir().getAbsolutePath()+"/TestRecord/" + "SendVoice"+".amr");
		fileName = recordFile.toString();
		mMediaPlayer = new MediaPlayer();
	}
	
	/**
	 * @Title: saveVoiceList
	 * @Description: 保存聊天记录
	 * @param @param list
	 * @return void    返回类型
	 * @throws
	 */
	protected void saveVoiceList(List<LiaoBaChatInfo.ChatInfo> list,int type){
		// Type 1 writes through VoiceDao and type 2 through GroupVoiceDao; any other type stores
		// nothing. Records whose id is 0 are skipped. Each batch is written inside one transaction
		// that the DAO begins and commits.
		SQLiteDatabase db = null;
		
		//1.个人 2.群聊
		if(type==1){
			VoiceDao voiceDao = VoiceDao.getInstants(RentaviaCommonConstants.context);
			db = voiceDao.beginTransaction();
			for (LiaoBaChatInfo.ChatInfo data : list) {
				if (data.id != 0) {
					voiceDao.addVoice(db, data);
				}
			}
			voiceDao.commitTransaction(db);
		}if(type==2){
			GroupVoiceDao voiceDao = GroupVoiceDao.getInstants(RentaviaCommonConstants.context);
			db = voiceDao.beginTransaction();
			for (LiaoBaChatInfo.ChatInfo data : list) {
				if (data.id != 0) {
					voiceDao.addVoice(db, data);
				}
			}
			voiceDao.commitTransaction(db);
		}
		
	}

	/**
	 * Returns null for any chatType other than 1 or 2. Personal lookups filter by both device and
	 * user, while group lookups filter by device only.
	 */
	public List<LiaoBaChatInfo.ChatInfo> getVoiceList(String userId, String deviceId, int chatType) {
		List<LiaoBaChatInfo.ChatInfo> list = null;

		//1.个人 2.群聊
		if(chatType==1){
			VoiceDao voiceDao = VoiceDao.getInstants(RentaviaCommonConstants.context);
			list = voiceDao.findAllNotic(deviceId, userId);
		}else if(chatType==2){
			GroupVoiceDao groupVoiceDao = GroupVoiceDao.getInstants(RentaviaCommonConstants.context);
			list = groupVoiceDao.findAllNotic(deviceId);
		}
		return list;
	}

	//上传录音记录
	// Returns true once the server has answered; false when nothing was sent or the upload failed.
	public boolean uploadVoice(String subUrl, final String sndCodeServer) {
		final String end = "\r\n";
		final String twoHyphens = "--";
		final String boundary = "*****";
		DataOutputStream output = null;
		try {
			// This is the same path the constructor builds. The whole file is read into memory
			// before its size is checked.
			File recFile = new File(MyApplication.getContext().getFilesDir().getAbsolutePath()+"/TestRecord/" +
					 "SendVoice" + ".amr");
			LogUtil.d(TAG, "SendVoicePath = " + recFile.getAbsolutePath());
			InputStream inputStream = new FileInputStream(recFile);
			byte[] photobyte = this.toByteArray(inputStream);
			inputStream.close();
			
			LogUtil.i(TAG, "size:" +photobyte.length);
			// An empty file or one over 30000 bytes returns false without sending anything.
			if(photobyte.length < 1 ||  photobyte.length > 30000){
				return false;
			}
			
			URL url = new URL(subUrl);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			/*
			 * Output to the connection. Default is false, set to true because
			 * post method must write something to the connection
			 */
			con.setDoInput(true);
			// setDoOutput(true) is what lets the request carry the multipart body written below.
			con.setDoOutput(true);
			/* No caches for this upload */
			con.setUseCaches(false);
			/* Use post method */
			con.setRequestMethod("POST");

			// Only a connect timeout of 5000 ms is set here.
			con.setConnectTimeout(5000);
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("Content-Type",
					"multipart/form-data;boundary=" + boundary);
			
			/*******************添加语言参数************************/
			String countryCode = AndroidUtil.getCountry(MyApplication.getContext());
			String language = AndroidUtil.getLanguage(MyApplication.getContext());
			
			// "en" sends zh_EN. "zh" with country HK or TW sends zh_TC, and any other "zh" sends
			// zh_CN. Any other language sends no language header.
			if(language.equals("en")){
				con.setRequestProperty("language", "zh_EN");
			}else if(language.equals("zh")){
				if(countryCode.equals("HK") || countryCode.equals("TW")){
					con.setRequestProperty("language", "zh_TC");
				}else {
					con.setRequestProperty("language", "zh_CN");
				}
			}
			
			//token
			String token = MyApplication.getContext()
			.getSharedPreferences("preferences_key",
					Context.MODE_PRIVATE).getString("token", "");
			// A missing or empty stored token means no authorization header is sent.
			if(!TextUtils.isEmpty(token)){
				con.setRequestProperty("authorization", token);
			}
			
			output = new DataOutputStream(con.getOutputStream());
			
			// The body is "--*****" and CRLF, then a part header naming field file1 with filename
			// sndCodeServer, then a blank line, the raw bytes, a CRLF and the closing "--*****--".
			// The boundary must match the one declared in Content-Type.
			output.writeBytes(twoHyphens + boundary + end);
			output.writeBytes("Content-Disposition: form-data; "
					+ "name=\"file1\";filename=\"" + sndCodeServer + "\"" + end);
			output.writeBytes(end);

			output.write(photobyte, 0, photobyte.length);
			output.writeBytes(end);
			output.writeBytes(twoHyphens + boundary + twoHyphens + end);
			/* Flush the request body */
			output.flush();
			// getInputStream completes the request and throws on an error status, which lands in
			// the catch block and returns false. The response body is read to its end but does not
			// affect the result.
			InputStream in = con.getInputStream();
			StringBuffer b = new StringBuffer();
			while (true) {
				int ch = in.read();
				if (ch == -1) {
					break;
				}
				b.append((char) ch);
			}
			return true;
		} catch (Exception e) {
			// Any failure returns false, including a recording file that does not exist.
			LogUtil.i(TAG, "上传失败");
			return false;
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	//输入流转化为byte数组
	public byte[] toByteArray(InputStream input) throws IOException {
		// Copies the stream in chunks of up to 4096 bytes until read returns -1. The stream is not
		// closed here; the caller must close it.
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n = 0;
		while (-1 != (n = input.read(buffer))) {
			output.write(buffer, 0, n);
		}
		return output.toByteArray();
	}
	
	
	/**
	 * @Title: changePlayMode
	 * @Description:  播放语音的途径：
	 * 1.设置音频的播放途径:TRUE：左右喇叭听筒播放;FALSE:听筒播放
	 * @param isOut
	 * @return void    返回类型
	 * @throws
	 */
	public void changePlayMode(boolean isOut) {
		// true routes sound to the loudspeaker; false routes it to the earpiece.
		if (isOut) {
			setModeNormal();
		} else {
			setInCallBySdk();
		}
	}
	
	private void setModeNormal() {
		if (mAudioManager != null) {
			mAudioManager.setSpeakerphoneOn(true);
			mAudioManager.setMode(AudioManager.MODE_NORMAL);
			// The speakerphone state is checked again after the mode change. If it was turned off,
			// it is switched back on and voice-call volume is set to maximum with no UI flags.
			if (!mAudioManager.isSpeakerphoneOn()) {
				mAudioManager.setSpeakerphoneOn(true);
				mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
						mAudioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
			}
		}
	}

	private void setInCallBySdk() {
		if (mAudioManager != null) {
			// From Lollipop on, communication mode is used and the hidden AudioSystem.setForceUse
			// is called by reflection. If that call fails, the error is only printed and routing
			// carries on.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				if (mAudioManager.getMode() != AudioManager.MODE_IN_COMMUNICATION) {
					mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
				}

				try {
					Class audioSystemClass = Class.forName("android.media.AudioSystem");

					Method setForceUse = audioSystemClass.getMethod(
							"setForceUse", Integer.TYPE, Integer.TYPE);

					setForceUse.invoke(null, 1, 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// Before Lollipop, in-call mode is used instead.
				if (mAudioManager.getMode() != AudioManager.MODE_IN_CALL) {
					mAudioManager.setMode(AudioManager.MODE_IN_CALL);
				}
			}
			if (mAudioManager.isSpeakerphoneOn()) {
				mAudioManager.setSpeakerphoneOn(false);
			}
			// Both branches end with voice-call volume at maximum, with the flag that suppresses
			// sound and vibration feedback.
			mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
					mAudioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),
					AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
		}
	}

	/**
	 * @Title: playRecordVoice
	 * @Description: 播放录音文件
	 * @param listener
	 * @return void    返回类型
	 * @throws
	 */
	public void playRecordVoice(MediaPlayer.OnCompletionListener listener) {
		try {
			// 停止音乐的播放
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}
			// reset returns the player to the idle state, the only state in which setDataSource is
			// allowed.
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(fileName);
			// prepare runs synchronously. If the file is missing, the exception is printed,
			// nothing plays and the listener is not set.
			mMediaPlayer.prepare();
			mMediaPlayer.start();
			mMediaPlayer.setOnCompletionListener(listener);
		} catch (Exception e) {
			e.printStackTrace(); 
		}
	}

	/**
	 * @Title: stopPlayRecordVoice
	 * @Description: 停止播放录音文件
	 * @param
	 * @return void    返回类型
	 * @throws
	 */
	public void stopPlayRecordVoice() {
		try {
			// 停止音乐的播放
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
