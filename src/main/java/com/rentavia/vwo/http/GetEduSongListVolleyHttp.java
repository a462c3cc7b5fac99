/*
 * Requests a song list with a GET to a caller-supplied URL and forwards the JSON body to the
 * callback when success is true. A body without a boolean success, or any other exception while
 * handling it, produces the faile toast. A network error produces the network_faile toast, and a
 * body with success false produces neither.
 */
package com.rentavia.vwo.http;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.rentavia.vwo.R;
import com.rentavia.vwo.util.ToastUtil;

import java.util.Map;

import org.json.JSONObject;

public class GetEduSongListVolleyHttp {

    private static final int METHOD = Request.Method.GET;

    private Context mContext;
    private RequestQueue mQueue;

    private EduSongListCallBack mCallBack;

    public GetEduSongListVolleyHttp(Context context, RequestQueue queue) {
        this.mContext = context;
        this.mQueue = queue;
    }

    public void setCallback(EduSongListCallBack callback){
        this.mCallBack = callback;
    }

    public void addJsonObjectRequest(String url, Map<String, String> map){
        JsonRequest<JSONObject> jsonRequest = VolleyJsonUtil.createJsonObjectRequest(METHOD,
                url, map, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try{
                            // Unlike optBoolean, getBoolean throws JSONException when success is
                            // absent or not a boolean, and the catch below turns that into the
                            // faile toast.
                            boolean code = response.getBoolean("success");
                            if(code){
                                if(mCallBack != null){
                                    mCallBack.getSongCallback(response);
                                }
                            }
                        }catch (Exception e){
                            // Also reached if the callback itself throws, because the callback
                            // runs inside the same try.
                            ToastUtil.showToast(mContext, R.string.faile, 3000);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtil.showToast(mContext, R.string.network_faile, 3000);
                    }
                });
        if(mQueue != null){
            mQueue.add(jsonRequest);
        }
    }

    public interface EduSongListCallBack {
        void getSongCallback(JSONObject response);
    }
}
