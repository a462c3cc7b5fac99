/*
 * Fetches a device's step counts from the server and passes them to the caller's Handler. It also
 * sends a step instruction to the watch, at most once per ten minutes. getDaySteps and
 * getWeekSteps each build a parameter map, give it to a new GetBabyStepsDayVolleyHttp on the
 * shared request queue, and parse the JSON in its callback. The day result is written to the local
 * database before the Handler is told. The static Instruction method uses no instance state, only
 * the shared queue, a static timestamp and the Handler passed to it.
 */
package com.rentavia.vwo.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.volley.Request;
import com.rentavia.vwo.R;
import com.rentavia.vwo.http.GetBabyStepsDayVolleyHttp;
import com.rentavia.vwo.http.InstructionVolleyHttp;
import com.rentavia.vwo.modle.DetailStepforDay;
import com.rentavia.vwo.modle.Step;
import com.rentavia.vwo.sqlite.dao.BabayStepsdetailDBDao;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StepService extends BaseService {
	private static final String TAG = "StepService";
	
	private Context context; 
	
	//手表请求的回调
	private Handler handler;
	
	/**
	 * Obtained once in the constructor from the DAO's shared accessor; getDaySteps writes each
	 * parsed day through it.
	 */
	private BabayStepsdetailDBDao babaystepsdbdao;
	
	
	//获取当天的
	public static final int GET_STEP_DAY_SUCC=123;
	
	//获取当周的
	public static final int GET_STEP_WEEK_SUCC=124;
	
	//获取当月的
	public static final int GET_STEP_MONTH_SUC=125;
	
	//计步指令发送成功
	public static final int BABYCARE_STEP_INSTRUCTION_SUCC=112;
	
	public static final int HEALTH_STEP_INSTRUCTION_SUCC=113;
	
	
	int GET=0;
	int POST=1;
	int PUT=2;
	int DELETE=3;
	
	public StepService(Context context,Handler handler) {
		super(context);
		this.context =context;
		this.handler=handler;
		babaystepsdbdao=BabayStepsdetailDBDao.getInstants(context);
	}

	
	//获取步数按天
	public void getDaySteps(String deviceId,String day){
		
		// Both values are passed with the URL to addJsonObjectRequest, and the path's last
		// segment, "day", selects the daily endpoint.
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("deviceId", deviceId);
		params.put("day", day);
		
		
		String url=Constats.RENTAVIA_HTTP_URL+"hm/device/steps/"+"day";
		
		GetBabyStepsDayVolleyHttp geposstepsdayvolleyhttp=new GetBabyStepsDayVolleyHttp(context, mRequestQueue);
		geposstepsdayvolleyhttp.setCallback(new GetBabyStepsDayVolleyHttp.SongListCallBack() {
			
			@Override
			public void getSongCallback(JSONObject json) {
				LogUtil.i(TAG, "计步天"+json.toString());
			       try {
			    	   
					// optBoolean yields false when "success" is missing or not a boolean, so such
					// a reply is dropped and the Handler gets no message.
					boolean success=json.optBoolean("success");
			    if(success){
			    	DetailStepforDay stepofday=new DetailStepforDay();
			       
			       
			       // Only the first element of "data" is read. An empty array makes
			       // getJSONObject(0) throw, and the catch below swallows it, so again no message
			       // is sent.
			       JSONArray data=json.getJSONArray("data");
			       JSONObject objcetitem=data.getJSONObject(0);

			    	   stepofday.stepsDate=objcetitem.optString("stepsDate");
			    	   stepofday.steps=objcetitem.optInt("steps");
			    	   stepofday.deviceId=objcetitem.optInt("deviceId");
			    	   
			    	   // detailsJson holds one count per hour, keyed "H:00:00" with no leading
			    	   // zero, so "7:00:00" fills time7. A missing hour reads as 0 through optInt.
			    	   JSONObject objectitem=objcetitem.getJSONObject("detailsJson");
			    	   if(objectitem!=null){
			    		  
			    		   
			    		   stepofday.time0=objectitem.optInt("0:00:00");
			    		   stepofday.time1=objectitem.optInt("1:00:00");
			    		   stepofday.time2=objectitem.optInt("2:00:00");
			    		   stepofday.time3=objectitem.optInt("3:00:00");
			    		   stepofday.time4=objectitem.optInt("4:00:00");
			    		   stepofday.time5=objectitem.optInt("5:00:00");
			    		   stepofday.time6=objectitem.optInt("6:00:00");
			    		   stepofday.time7=objectitem.optInt("7:00:00");
			    		   stepofday.time8=objectitem.optInt("8:00:00");
			    		   stepofday.time9=objectitem.optInt("9:00:00");
			    		   stepofday.time10=objectitem.optInt("10:00:00");
			    		   stepofday.time11=objectitem.optInt("11:00:00");
			    		   stepofday.time12=objectitem.optInt("12:00:00");
			    		   stepofday.time13=objectitem.optInt("13:00:00");
			    		   stepofday.time14=objectitem.optInt("14:00:00");
			    		   stepofday.time15=objectitem.optInt("15:00:00");
			    		   stepofday.time16=objectitem.optInt("16:00:00");
			    		   stepofday.time17=objectitem.optInt("17:00:00");
			    		   stepofday.time18=objectitem.optInt("18:00:00");
			    		   stepofday.time19=objectitem.optInt("19:00:00");
			    		   stepofday.time20=objectitem.optInt("20:00:00");
			    		   stepofday.time21=objectitem.optInt("21:00:00");
			    		   stepofday.time22=objectitem.optInt("22:00:00");
			    		   stepofday.time23=objectitem.optInt("23:00:00");
			    		   
			    		   // The database update is called first, and then the same object goes to
			    		   // the Handler as msg.obj under GET_STEP_DAY_SUCC.
			    		   babaystepsdbdao.updateDaySteps(stepofday);
			    		   
			    		   Message message=Message.obtain();
			    		   message.obj=stepofday;
			    		   message.what=GET_STEP_DAY_SUCC;
			    		   handler.sendMessage(message);
			    		   
			    		   
			    	   }
			       }
			       
			
			       
			       	
				     } catch (Exception e) {
				    	    
				     }
			}
		});

		geposstepsdayvolleyhttp.addJsonObjectRequest(url, params);
		
		
	}
	
	
	//获取步数按周
	public void getWeekSteps(String deviceId,String startDay,String endDay){
		
		
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("deviceId", deviceId);
		params.put("startDay", startDay);
		params.put("endDay", endDay);
		
		
		String url=Constats.RENTAVIA_HTTP_URL+"hm/device/steps/"+"week";
		
		GetBabyStepsDayVolleyHttp geposstepsdayvolleyhttp=new GetBabyStepsDayVolleyHttp(context, mRequestQueue);
		geposstepsdayvolleyhttp.setCallback(new GetBabyStepsDayVolleyHttp.SongListCallBack() {
			
			
			public void getSongCallback(JSONObject json) {
				LogUtil.i(TAG, "计步周"+json.toString());
				
				 try {
					// Unlike the day path, this one does not check the "success" flag. A reply
					// without a "data" array throws JSONException, which is only printed, and no
					// message is sent.
					JSONArray data=json.getJSONArray("data");
					
					// Only the raw step counts are kept, in server order. Three days with 100, 0
					// and 250 steps give [100, 0, 250] as msg.obj under GET_STEP_WEEK_SUCC.
					// obtainMessage binds the message to this handler, so sendToTarget delivers it
					// there.
					ArrayList<Integer> lists=new ArrayList<Integer>();
					 for(int i=0;i<data.length();i++){
						 JSONObject item=data.getJSONObject(i);
						 
						   Step stepofweek = new Step();
						   stepofweek.setStepsDate(item.optString("stepsDate"));
						   stepofweek.setSteps(item.optInt("steps"));
						   stepofweek.setDeviceId(item.optInt("deviceId"));
						   
			    		   lists.add(item.optInt("steps"));
			    		   
			    		   
			    	  }
					 handler.obtainMessage(GET_STEP_WEEK_SUCC, lists).sendToTarget();
					 
				
				
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
				
			}

			
		});
		
		geposstepsdayvolleyhttp.addJsonObjectRequest(url, params);
		
	}

	
	/**
	 * Static, so every caller in the process shares one ten-minute window. It starts at 0, so the
	 * first call is allowed, and only a successful send moves it forward.
	 */
	public static  long preStepInstructionTime=0;
	
	public static void Instruction(String deviceId,String instruction,final Handler stepHandler){
		
	    long time=System.currentTimeMillis();
		
		//十分钟过后才能发送
		if(time-preStepInstructionTime<10*60*1000||mRequestQueue==null){
			return ;
		}
		// Built with the app-wide context from RentaviaCommonConstants, because this static method
		// has no instance context.
		InstructionVolleyHttp instructionvolleyhttp=new InstructionVolleyHttp(RentaviaCommonConstants.context, mRequestQueue,false);
		
		String call_httpUrl=Constats.RENTAVIA_HTTP_URL+"hm/device/cwatch/instruction";
		
        Map<String, String> params = new HashMap<String, String>();
		
		params.put("deviceId", deviceId);
		params.put("instruction", instruction);
		
		instructionvolleyhttp.setCallback(new InstructionVolleyHttp.InstructionCallback() {
			
			@Override
			public void successCallback() {
				
				Message message=Message.obtain();
				message.what=BABYCARE_STEP_INSTRUCTION_SUCC;
				stepHandler.sendMessage(message);
				
				
			    preStepInstructionTime=System.currentTimeMillis();
				
				
			}
			
			@Override
			public void responseCallback() {
				
			}

			@Override
			public void faileCallbakc(int code) {
				// Only this failure code gets feedback: a toast of the isnot_manager_send_faile
				// string shown for 3000. Other codes, and responseCallback, do nothing.
				if(31112==code){
        			ToastUtil.showToast(RentaviaCommonConstants.context, 
 	        			   RentaviaCommonConstants.context.getResources().getString(R.string.isnot_manager_send_faile), 
 	        			   3000);
        		
        	    }
				
			}
		});
		
		
		// Unlike the step queries, this request names POST explicitly.
		instructionvolleyhttp.addJsonObjectRequest(Request.Method.POST, call_httpUrl, params);
		
	}

}
