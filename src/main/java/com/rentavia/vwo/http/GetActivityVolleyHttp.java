/*
 * Fetches activity data with a GET to a fixed endpoint under the base URL. It passes the JSON body
 * to a registered callback only when the body's success flag is true. A false or missing flag and
 * any network error end silently, so callers get no signal in those cases and should not wait on
 * the callback.
 */
package com.rentavia.vwo.http;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.rentavia.vwo.util.Constats;

import java.util.Map;

import org.json.JSONObject;

/**
 * Note: requests activity data.
 */
public class GetActivityVolleyHttp {

    private static final int METHOD = Request.Method.GET;
    private static final String URL = Constats.RENTAVIA_HTTP_URL + "hm/activity";

    private Context mContext;
    private RequestQueue mQueue;

    private GetActivityCallBack mCallback;

    public GetActivityVolleyHttp(Context context, RequestQueue requestQueue) {
        this.mContext = context;
        this.mQueue = requestQueue;
    }

    public void setCallback(GetActivityCallBack callback){
        this.mCallback = callback;
    }

    public void addJsonObjectRequest(Map<String, String> map){
        JsonRequest<JSONObject> jsonRequest = VolleyJsonUtil.createJsonObjectRequest(METHOD,
                URL, map, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try{
                            // A missing or non-boolean success reads as false here, so such bodies
                            // are dropped without a callback.
                            boolean code = response.optBoolean("success");
                            if(code){
                                if(mCallback != null){
                                    mCallback.getSuccess(response);
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    // Network errors are ignored, with no toast and no callback.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
        // The request is queued only when a queue was supplied; otherwise nothing is sent.
        if(mQueue != null){
            mQueue.add(jsonRequest);
        }
    }

    public interface GetActivityCallBack {
        void getSuccess(JSONObject response);
    }

}
