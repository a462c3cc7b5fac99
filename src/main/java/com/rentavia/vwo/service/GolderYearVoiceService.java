/*
 * Fetches a device's voice-chat entries from the server, stores them through the inherited
 * saveVoiceList and reports them to the caller's Handler under the MESSAGE_* codes.
 * getBabyChatVoiceList serves the stored list when page 1 already has entries; otherwise it
 * requests pages of 50, saves each page on a worker thread, and calls itself for the next page
 * until a short page arrives, then sends the whole stored list. getBabyChatVoiceListByLastId asks
 * for entries after a given id, with isGetConnect letting only one such request run at a time, and
 * clearRequest clears that flag. updataVoice uploads a recording on a worker thread.
 */
package com.rentavia.vwo.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.rentavia.vwo.http.BabyChatGetVoiceListVolleyHttp;
import com.rentavia.vwo.modle.LiaoBaChatInfo;
import com.rentavia.vwo.modle.LiaoBaChatInfo.ChatInfo;
import com.rentavia.vwo.util.Base64Util;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

public class GolderYearVoiceService extends BaseVoiceService {
	private Handler handler;
	protected static final String TAG = "GolderYearVoiceService";
	public static final int MESSAGE_VOICE_LIST = 1;
	public static final int MESSAGE_GET_NEW_VOICE = 3;
	public static final int MESSAGE_VOICE_UPDATE_SUCC = 4;
	
	/**
	 * Page size sent in the list URL; a page with fewer entries than this ends the paging loop.
	 */
	public static final int COUNT_VOICE_LIST_PAGER = 50;
	/**
	 * Next page to request: incremented after a full page and reset to 1 when paging ends, both on
	 * the worker thread started in onSuccess.
	 */
	private int pageNum = 1;
	private Context context = RentaviaCommonConstants.context;
	private long preTime = 0;
	/**
	 * True while a by-last-id request is pending; cleared in both of its callbacks and in
	 * clearRequest.
	 */
	private boolean isGetConnect = false;
	public GolderYearVoiceService(Handler handler) {
		super(RentaviaCommonConstants.context);
		this.handler = handler; 
	}
	/**
	 * 获取最新的语音
	 * @param deviceId
	 */
	public void getBabyChatVoiceListByLastId(final String deviceId,int lastVoiceId){
		// A second call while one is pending returns at once and sends no message.
		if(isGetConnect)
			return;
		isGetConnect = true;
		String timeZone = TimeZone.getDefault().getID();
		// The default time-zone ID is sent Base64-encoded as the last path segment, as it is in
		// the paged list URL.
		String timeZoneBase64 = Base64Util.getBase64(timeZone.getBytes());
		
		String	url = Constats.RENTAVIA_HTTP_URL	+ "hm/user/voice/single/listone/"+lastVoiceId+"/"
				+ deviceId + "/" + RentaviaCommonConstants.USER_ID+"/"+timeZoneBase64;
		LogUtil.i(TAG, "url:"+url);
		BabyChatGetVoiceListVolleyHttp volleyHttp = new BabyChatGetVoiceListVolleyHttp(
				context, mRequestQueue);
		Map<String, String> params = new HashMap<String, String>();
		volleyHttp.addJsonObjectRequest(url, params);
		volleyHttp
				.setListener(new BabyChatGetVoiceListVolleyHttp.GetVoiceListVolleyHttpListener() {

					@Override
					public void onSuccess(JSONObject response) {
						isGetConnect = false;
						LogUtil.i(TAG, "response:" + response.toString());
						LogUtil.i(TAG, "response UserId:"+RentaviaCommonConstants.USER_ID);
						Gson gson = new Gson();
						final LiaoBaChatInfo voiceList = gson.fromJson(
								response.toString(), LiaoBaChatInfo.class);

						
						Message message = handler.obtainMessage();
						// Null or empty data becomes a new empty list, so saveVoiceList and the
						// handler always get a non-null list.
						if (voiceList.data == null || voiceList.data.size() == 0) {
							voiceList.data = new ArrayList<ChatInfo>();
						} 
					
						// Saved on the callback thread before the handler is told.
						saveVoiceList(voiceList.data, 1);
						message.what = MESSAGE_GET_NEW_VOICE;
						message.obj = voiceList.data;
						handler.sendMessage(message);
					}
					@Override
					public void onError() {
						isGetConnect = false;
						LogUtil.i(TAG, "网络连接失败");
						Message message = handler.obtainMessage();
						message.what = MESSAGE_GET_NEW_VOICE;
						// Failure reuses MESSAGE_GET_NEW_VOICE with an empty list, so the receiver
						// sees it the same way as "no new voices".
						message.obj = new ArrayList<ChatInfo>();
						handler.sendMessage(message);
					}
				});
	}
	public void getBabyChatVoiceList(final String deviceId) {
		// Only page 1 checks the stored list; if it has any entries they are sent and no request
		// is made.
		if (pageNum == 1) {
			List<LiaoBaChatInfo.ChatInfo> dbDatas = getVoiceList(RentaviaCommonConstants.USER_ID, deviceId,1);
			if (dbDatas != null && dbDatas.size() != 0) {
				Message message = handler.obtainMessage();
				message.what = MESSAGE_VOICE_LIST;
				message.obj = dbDatas;
				handler.sendMessage(message);
				return;
			}
		}

		// 设置时区信息
		String timeZone = TimeZone.getDefault().getID();
		String timeZoneBase64= Base64Util.getBase64(timeZone.getBytes());
		LogUtil.i(TAG, "时区:"+timeZone+"---"+timeZoneBase64);
		String url = Constats.RENTAVIA_HTTP_URL + "hm/user/voice/single/list/" + deviceId + "/" + RentaviaCommonConstants.USER_ID + "/" + pageNum + "/" + COUNT_VOICE_LIST_PAGER+"/"+timeZoneBase64 ;
		LogUtil.i(TAG, "url:"+url);
		BabyChatGetVoiceListVolleyHttp volleyHttp = new BabyChatGetVoiceListVolleyHttp(
				context, mRequestQueue);
		Map<String, String> params = new HashMap<String, String>();
		volleyHttp.addJsonObjectRequest(url, params);
		volleyHttp
				.setListener(new BabyChatGetVoiceListVolleyHttp.GetVoiceListVolleyHttpListener() {

					@Override
					public void onSuccess(JSONObject response) {
						LogUtil.i(TAG, "response:" + response.toString());
						Gson gson = new Gson();
						final LiaoBaChatInfo voiceList = gson.fromJson(
								response.toString(), LiaoBaChatInfo.class);
						// Only null is replaced here; an empty page stays empty and counts as
						// short below.
						if (voiceList.data == null) {
							voiceList.data = new ArrayList<ChatInfo>();
						} 

						// 启动线程
						Thread mThread = new Thread(new Runnable() {
							public void run() {
								saveVoiceList(voiceList.data, 1);
								// Example with 120 entries on the server: pages 1 and 2 return 50
								// each and pageNum becomes 2 then 3; page 3 returns 20, so pageNum
								// is reset to 1 and the full stored list is sent, not just the
								// last page. With exactly 100 entries, page 3 returns 0 and ends
								// the same way.
								if (voiceList.data.size() < COUNT_VOICE_LIST_PAGER ) {
									pageNum = 1;
									List<LiaoBaChatInfo.ChatInfo> data = getVoiceList(RentaviaCommonConstants.USER_ID, deviceId,1);
									if (data == null) {
										// An empty database still answers, with an empty list.
										data = new ArrayList<ChatInfo>();
									}
									Message message = handler.obtainMessage();
								
									message.what = MESSAGE_VOICE_LIST;
									message.obj = data;
									handler.sendMessage(message);
								} else {
									pageNum++;
									// With pageNum above 1 the recursive call skips the
									// stored-list shortcut and goes straight to the server.
									getBabyChatVoiceList(deviceId);
								}
							}
						});
						mThread.start();

					}

					@Override
					public void onError() {
						LogUtil.i(TAG, "网络连接失败");
						Message message = handler.obtainMessage();
						// A failed request on any page reports an empty list under
						// MESSAGE_VOICE_LIST.
						message.what = MESSAGE_VOICE_LIST;
						message.obj = new ArrayList<ChatInfo>();
						handler.sendMessage(message);
					}
				});
	}
	
	@Override
	public void clearRequest() {
		super.clearRequest();
		// 取消的请求不再回调，下次获取不能再等它
		isGetConnect = false;
	}

	/**
	 * The length string becomes the last path segment; only when uploadVoice returns true is
	 * MESSAGE_VOICE_UPDATE_SUCC sent, and on false nothing is sent.
	 */
	public void updataVoice(final String length,final String deviceId){
		 final String url = Constats.RENTAVIA_HTTP_URL + "hm/user/voice/single/upload/"
					+ RentaviaCommonConstants.USER_ID + "/" + deviceId + "/" + length;
		 new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Sent on this worker thread once uploadVoice reports the upload done.
				if (uploadVoice(url, "user.amr")) {
					handler.sendEmptyMessage(MESSAGE_VOICE_UPDATE_SUCC);
				}
			}
		}).start();
	}
}
