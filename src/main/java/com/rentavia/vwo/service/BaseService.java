package com.rentavia.vwo.service;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.rentavia.vwo.application.MyApplication;
import com.rentavia.vwo.http.CommonVolleyHttp;
import com.rentavia.vwo.http.IVolleyHttpCallBack;
import com.rentavia.vwo.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class BaseService {
	
	private static final String TAG = "BaseService";

	/**
	 * Volley 请求序列控制器
	 */
	public static RequestQueue mRequestQueue = MyApplication.mQueue;
	
	protected HashMap<String, String> params;

	private Context context;

	protected Gson gson;

	/**
	 * 构造函数
	 * @param context
	 */
	public BaseService(Context context) {
		this.context=context;
		params = new HashMap<String, String>();
		gson = new Gson();
	}
	
	/**
	 * 清理请求
	 */
	public void clearRequest() {
		// The filter accepts every request, so this cancels everything pending in the shared
		// queue, including requests made by other services.
		mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				return true;
			}
		});
	}
	
	/**
	 * @Title: connect
	 * @Description: http请求与传值
	 * @param @param suburl 子地址
	 * @param @param params 参数
	 * @param @param method 请求方法
	 * @param @param callback 回调
	 * @return void    返回类型
	 * @throws
	 */
	public void connect(String suburl,Map<String, String> params,int method,
			IVolleyHttpCallBack callback) {
		LogUtil.i(TAG, "url:" + suburl);
		CommonVolleyHttp mVolleyHttp = new CommonVolleyHttp(context, mRequestQueue, method);
		mVolleyHttp.setCallBack(callback);
		mVolleyHttp.addObjectRequest(suburl, params);
	}

	/**
	 * @Title: connect
	 * @Description: http请求与传值
	 * @param @param suburl 子地址
	 * @param @param method 请求方法
	 * @param @param callback 回调
	 * @return void    返回类型
	 * @throws
	 */
	public void connect(String suburl,int method,IVolleyHttpCallBack callback){
		// Sends this.params, which subclasses fill before calling. The map is reused, so its
		// entries persist between calls.
		this.connect(suburl, this.params, method, callback);
	}
}
