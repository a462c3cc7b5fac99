/*
 * Sends a DELETE request to a caller-supplied URL with a parameter map through a shared Volley
 * queue and reports the outcome. A JSON body with success true goes to the registered callback. A
 * false success becomes a toast chosen by the numeric code field, and a network error reaches the
 * same callback with a null body. The callback is read when the response is delivered, so
 * setCallback may follow addJsonObjectRequest as long as it comes before delivery.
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

public class DeleteContactsVolleyHttp {
    private static final int METHOD = Request.Method.DELETE;

    private Context mContext;
    private RequestQueue mQueue;

    private DeleteContactsCallBack mCallBack;

    public DeleteContactsVolleyHttp(Context context, RequestQueue queue) {
        this.mContext = context;
        this.mQueue = queue;
    }

    public void setCallback(DeleteContactsCallBack callback){
        this.mCallBack = callback;
    }

    public void addJsonObjectRequest(String url, Map<String, String> map){
        JsonRequest<JSONObject> jsonRequest = VolleyJsonUtil.createJsonObjectRequest(METHOD,
                url, map, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try{
                            // optBoolean yields false when the key is missing or not a boolean, so
                            // a body without success falls into the code branch.
                            boolean code = response.optBoolean("success");
                            if(code){
                                if(mCallBack != null){
                                    mCallBack.deleteSuccess(response);
                                }
                            }else{
                                // optInt yields 0 for a missing code, which matches none of the
                                // three values, so no toast is shown.
                                int tempack  =  response.optInt("code");
                                if(23231 == tempack){
                                    ToastUtil.showToast(mContext, R.string.faile, 3000);
                                }else if(23232 == tempack){
                                    ToastUtil.showToast(mContext, R.string.no_manager, 3000);
                                }else if(23233 == tempack){
                                    ToastUtil.showToast(mContext, R.string.manager_no_delete, 3000);
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            ToastUtil.showToast(mContext, R.string.faile, 3000);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if(mCallBack != null){
                            // A failed request also calls deleteSuccess, passing null, so
                            // implementations must check the argument before reading it.
                            mCallBack.deleteSuccess(null);
                        }
                    }
                });
        // With a null queue the request is built but never sent, and no listener runs.
        if(mQueue != null){
            mQueue.add(jsonRequest);
        }
    }

    public interface DeleteContactsCallBack {
        void deleteSuccess(JSONObject response);
    }

}
