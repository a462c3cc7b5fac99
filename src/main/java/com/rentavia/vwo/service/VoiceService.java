/*
 * Loads a device's voice chat list from the server and from the local store and reports it to a
 * Handler. It also uploads a recorded voice clip. getBabyChatVoiceList shows the stored list when
 * there is one; otherwise it pages through the server 20 at a time, saving each page, and finally
 * reads the store again. getBabyChatVoiceListByLastId fetches entries relative to a given last
 * voice id. Both put the device's time zone id, Base64-encoded, into the URL path, and report
 * results and errors as Handler messages with a list in obj.
 */
package com.rentavia.vwo.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.rentavia.vwo.http.BabyChatGetVoiceListVolleyHttp;
import com.rentavia.vwo.modle.LiaoBaChatInfo;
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

public class VoiceService extends BaseVoiceService{
	
	protected static final String TAG = "VoiceService";
	private Context context ;
	private Handler handler;
	
	/**
	 * The next page to request. At 1 the cache is checked first, and at -1 getBabyChatVoiceList
	 * answers with an empty list after 500 ms. It goes back to 1 once a short page ends the
	 * paging.
	 */
	private int pageNum = 1;
	public static final int COUNT_VOICE_LIST_PAGER = 20;
	public static final int MESSAGE_VOICE_LIST = 1; //第一次请求语音列表
	public static final int MESSAGE_GET_NEW_VOICE = 3; //获取新语音
	public static final int MESSAGE_VOICE_UPDATE_SUCC = 4; //上传语音成功
	
	private long preTime = 0;
	
	/**
	 * Guards getBabyChatVoiceListByLastId against overlapping requests. It is cleared on success,
	 * on error and in clearRequest.
	 */
	private boolean isGetConnect = false;
	
	public VoiceService(Handler handler) {
		super(RentaviaCommonConstants.context);
		this.context = RentaviaCommonConstants.context;
		this.handler = handler;
	}
	
	/**
	 * 按lastID获取语音对话列表
	 */
	public void getBabyChatVoiceListByLastId(final String deviceId, int lastVoiceId){
		
		// A call made while another is in flight returns without sending the Handler any message.
		if (isGetConnect) {
			return;
		}
		isGetConnect = true;
		TimeZone timeZone = TimeZone.getDefault();
		String zone = timeZone.getID();
		// The zone id, not an offset, goes into the path. getBytes uses the platform default
		// charset.
		String base64Zone = Base64Util.getBase64(zone.getBytes());
		String url = Constats.RENTAVIA_HTTP_URL + "hm/user/voice/listone/" + lastVoiceId + "/" +deviceId+"/"+ base64Zone;
		LogUtil.i(TAG, "url:" + url);
		BabyChatGetVoiceListVolleyHttp getVoiceListVolley = new BabyChatGetVoiceListVolleyHttp(context, mRequestQueue);
		Map<String, String> params = new HashMap<>();
		getVoiceListVolley.addJsonObjectRequest(url, params);
		getVoiceListVolley.setListener(new BabyChatGetVoiceListVolleyHttp.GetVoiceListVolleyHttpListener() {
			
			@Override
			public void onSuccess(JSONObject response) {
				isGetConnect = false;
				LogUtil.i(TAG, "response:" + response.toString());
				LogUtil.i(TAG, "response UserId:" + RentaviaCommonConstants.USER_ID);
				Gson gson = new Gson();
				LiaoBaChatInfo voiceList = gson.fromJson(response.toString(), LiaoBaChatInfo.class);
				
				Message msg = handler.obtainMessage();
				// A missing or empty data list is replaced by a new empty list, so this callback
				// always hands the Handler a non-null list.
				if(null==voiceList.data||0==voiceList.data.size()){
					voiceList.data = new ArrayList<LiaoBaChatInfo.ChatInfo>();
				}
				// Saved with type 2, the same value getBabyChatVoiceList uses to read it back.
				saveVoiceList(voiceList.data , 2);
				msg.what = MESSAGE_GET_NEW_VOICE;
				msg.obj = voiceList.data;
				handler.sendMessage(msg);
			}
			
			@Override
			public void onError() {
				isGetConnect = false;
				LogUtil.i(TAG, "网络连接失败");
				
				Message msg = handler.obtainMessage();
				msg.what = MESSAGE_GET_NEW_VOICE;
				msg.obj = new ArrayList<LiaoBaChatInfo.ChatInfo>();
				handler.sendMessage(msg);
			}
		});
	}
	
	//获取语音对话列表
	public void getBabyChatVoiceList(final String deviceId){

		// A non-empty store is shown and ends the call with no network request. Only an empty
		// store at page 1 leads to the server.
		if (pageNum == 1) {
			List<LiaoBaChatInfo.ChatInfo> chatList = getVoiceList(RentaviaCommonConstants.USER_ID, 
					deviceId, 2);
			//判断sqLite中有暂存的语音 显示
			if(chatList != null && chatList.size() !=0){
				Message message = handler.obtainMessage();
				message.what = MESSAGE_VOICE_LIST;
				message.obj = chatList;
				handler.sendMessage(message);
				return;
			}
		}
		if (pageNum == -1) {
			Message message = handler.obtainMessage();
			message.what = MESSAGE_VOICE_LIST;
			message.obj = new ArrayList<LiaoBaChatInfo.ChatInfo>();
			handler.sendMessageDelayed(message, 500);
		}else{
			//获取当前设备的时区 
			TimeZone timeZone = TimeZone.getDefault();
			String zone = timeZone.getID();
			String base64Zone = Base64Util.getBase64(zone.getBytes());
			LogUtil.i(TAG, "时区:" + zone + "---" + base64Zone);
			String url = Constats.RENTAVIA_HTTP_URL + "hm/user/voice/list/"+deviceId+"/"+pageNum+
					"/"+COUNT_VOICE_LIST_PAGER+"/"+base64Zone;
			
			 BabyChatGetVoiceListVolleyHttp getVoiceListVolley = new BabyChatGetVoiceListVolleyHttp(context, mRequestQueue);
			 Map<String, String> params = new HashMap<>();
			 getVoiceListVolley.addJsonObjectRequest(url, params);
			 getVoiceListVolley.setListener(new BabyChatGetVoiceListVolleyHttp.GetVoiceListVolleyHttpListener() {
				
				@Override
				public void onSuccess(JSONObject response) {
					LogUtil.i(TAG, "response:" + response.toString());
					final Gson gson = new Gson();
					final LiaoBaChatInfo voiceList = gson.fromJson(response.toString(), LiaoBaChatInfo.class);
					
					if(voiceList.data == null){
						voiceList.data = new ArrayList<LiaoBaChatInfo.ChatInfo>();
					}
					
					// Saving and reading the store run on a new thread. Messages sent from there
					// are still delivered on the Handler's own looper.
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							saveVoiceList(voiceList.data , 2);
							// Say the server holds 45 entries. Pages 1 and 2 return 20 each,
							// moving pageNum to 2 and then 3. Page 3 returns 5, fewer than 20, so
							// pageNum is reset to 1 and the whole stored list is sent. A total
							// that is a multiple of 20 ends on an empty page.
							if(voiceList.data.size() < COUNT_VOICE_LIST_PAGER){
								pageNum = 1;
								// 更新sqLite 执行查询  显示
								List<LiaoBaChatInfo.ChatInfo> chatList = getVoiceList(RentaviaCommonConstants.USER_ID, 
										deviceId, 2);
								// An empty cache still answers, with an empty list.
								if(chatList != null){
									Message message = handler.obtainMessage();
									message.what = MESSAGE_VOICE_LIST;
									message.obj = chatList;
									handler.sendMessage(message);
								}
							}else{
								// The next page is requested from this background thread. With
								// pageNum above 1, the cache branch is skipped.
								pageNum++;
								//继续请求
								getBabyChatVoiceList(deviceId);
							}
						}
					}).start();
					
				}
				@Override
				public void onError() {
					LogUtil.i(TAG, "网络连接失败");
					// Errors answer with an empty list and leave pageNum unchanged, so a later
					// call resumes from that page.
					Message message = handler.obtainMessage();
					message.what = MESSAGE_VOICE_LIST;
					message.obj = new ArrayList<LiaoBaChatInfo.ChatInfo>();
					handler.sendMessage(message); 
				}
			});
		}
	}
	
	@Override
	public void clearRequest() {
		super.clearRequest();
		// 取消的请求不再回调，下次获取不能再等它
		isGetConnect = false;
	}

	/**
	 * Length "5" and deviceId "42" give a path ending in /upload/<USER_ID>/42/5. The length goes
	 * into the path exactly as given.
	 */
	public void updataVoice(String length , String deviceId){
		final String url =  Constats.RENTAVIA_HTTP_URL+"hm/user/voice/upload/"+RentaviaCommonConstants.USER_ID+
				"/"+deviceId+
				"/"+length;
		// The upload runs on a new thread. MESSAGE_VOICE_UPDATE_SUCC is sent as soon as
		// uploadVoice returns, if the upload succeeded.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				if (uploadVoice(url , "user.amr")) {
					handler.sendEmptyMessage(MESSAGE_VOICE_UPDATE_SUCC);
				}
			}
		}).start();
	}
}
