/*
 * Posts the given parameters to a fixed contact-list activation endpoint to join a group, and
 * shows a loading dialog until the response or error arrives. success true calls joinSuccess.
 * Otherwise the numeric code selects a toast, with unknown codes and handling exceptions falling
 * back to the faile message, and a network error shows the network_faile toast. The dialog is a
 * local captured by both listeners, so each call gets its own dialog.
 */
package com.rentavia.vwo.http;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.rentavia.vwo.R;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.NetLoadingDialog;

import java.util.Map;

import org.json.JSONObject;

public class JoinGroupVolleyHttp {
    private static final String TAG = "JoinGroupVolleyHttp";

    /**
     * POST to a fixed URL built from the base address, so only the parameter map changes between
     * calls.
     */
    private static final int METHOD = Request.Method.POST;
    private static final String URL = Constats.RENTAVIA_HTTP_URL + "hm/group/cwatch/contactList/active";

    private Context mContext;
    private RequestQueue mQueue;

    private JoinGroupCallBack mCallBack;

    public JoinGroupVolleyHttp(Context context, RequestQueue requestQueue) {
        this.mContext = context;
        this.mQueue = requestQueue;
    }

    public void setCallBack(JoinGroupCallBack callback){
        this.mCallBack = callback;
    }

    public void addJsonObjectRequest(final Map<String, String> map){
        // Created and shown before queuing; both listeners dismiss it, so it stays up for the
        // whole request.
        final NetLoadingDialog dialog = new NetLoadingDialog(mContext);
        dialog.show();
        JsonRequest<JSONObject> jsonRequest = VolleyJsonUtil.createJsonObjectRequest(METHOD,
                URL, map, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Logs the raw body before any parsing, so it is recorded even for failure
                        // codes.
                        LogUtil.d(TAG, "response = " + response);
                        if(dialog != null){
                            dialog.dismiss();
                        }
                        try{
                            boolean code = response.optBoolean("success");
                            if(code){
                                if(mCallBack != null){
                                    mCallBack.joinSuccess();
                                }
                            }else{
                                // optInt gives 0 for a missing code, which matches no case, so the
                                // else branch shows the faile toast.
                                int ack  =  response.optInt("code");
                                // 23220 and the final else both show faile; only 23223, 23224 and
                                // 23225 have their own messages.
                                if(23220 == ack){
                                    ToastUtil.showToast(mContext, R.string.faile, 3000);
                                }else if(23223 == ack){
                                    ToastUtil.showToast(mContext, R.string.contact_exist, 3000);
                                }else if(23224 == ack){
                                    ToastUtil.showToast(mContext, R.string.contacts_has_exist, 3000);
                                }else if(23225 == ack){
                                    ToastUtil.showToast(mContext, R.string.contacts_has_apply, 3000);
                                }else{
                                    ToastUtil.showToast(mContext, R.string.faile, 3000);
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
                        if(dialog != null){
                            dialog.dismiss();
                        }
                        // Only a toast is shown on network failure; the callback is not told.
                        ToastUtil.showToast(mContext, R.string.network_faile, 3000);
                    }
                });
        if(mQueue != null){
            mQueue.add(jsonRequest);
        }
    }

    public interface JoinGroupCallBack {
        void joinSuccess();
    }
}
