/*
 * Sends a device instruction through Volley with a caller-chosen method and URL, and drops repeats
 * of the same instruction within a short window. The last sent instruction is kept in shared
 * preferences under tempInstruction and cleared by a Handler 3000 ms later. A call whose
 * instruction equals the stored one returns without sending. On a response, responseCallback runs
 * first, then either successCallback or, for codes other than the two that show toasts,
 * faileCallbakc with the code.
 */
package com.rentavia.vwo.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.rentavia.vwo.R;
import com.rentavia.vwo.util.ToastUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * Note: send command request.
 */
public class InstructionVolleyHttp {

    private Context mContext;
    private RequestQueue mQueue;

    private InstructionCallback mCallback;

    private boolean mShowDialog = false;

    private SharedPreferences sp;
    private Handler postDelayed;

    public InstructionVolleyHttp(Context context, RequestQueue requestQueue, boolean showDialog) {
        this.mContext = context;
        this.mQueue = requestQueue;
        this.mShowDialog = showDialog;
        sp = mContext.getSharedPreferences("preferences_key", Context.MODE_PRIVATE);
        // new Handler() binds to the calling thread's Looper, so this object must be created on a
        // thread that has one, such as the main thread.
        postDelayed = new Handler();
    }

    public void setCallback(InstructionCallback callback) {
        this.mCallback = callback;
    }

    public void addJsonObjectRequest(int method, String url, final Map<String, String> map) {
        String tempInstruction = sp.getString("tempInstruction", "");
        // Example: sending X at 0 ms stores X, sending X again at 1000 ms is skipped, and after
        // the clear at 3000 ms X is sent again. Each clear runs unconditionally, so an earlier
        // send's timer can also reset a newer stored instruction. A map without an instruction key
        // always passes this check, since equals(null) is false.
        if (!tempInstruction.equals(map.get("instruction"))) {
            // commit writes synchronously, so the stored value is visible to the next call at
            // once.
            sp.edit().putString("tempInstruction", map.get("instruction")).commit();
            postDelayed.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sp.edit().putString("tempInstruction", "").commit();
                }
            }, 3000);
            //Instantiate a VolleyHttp request.
            JsonRequest<JSONObject> jsonRequest = VolleyJsonUtil.createJsonObjectRequest(method,
                    url, map, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            if (mCallback != null) {
                                // Fired for every delivered response before success is examined,
                                // so it runs even when a failure path follows.
                                mCallback.responseCallback();
                            }

                            try {
                                boolean code = response.optBoolean("success");
                                if (code) {
                                    if (mCallback != null) {
                                        mCallback.successCallback();
                                    }
                                } else {
                                    int ack = response.optInt("code");
                                    if (31111 == ack) {
                                        ToastUtil.showToast(mContext, R.string.device_outline, 3000);
                                    } else if (31113 == ack) {
                                        ToastUtil.showToast(mContext, R.string.dieable_cannot_send_instruction, 3000);
                                    } else {
                                        if (mCallback != null) {
                                            // A missing code reads as 0 and reaches faileCallbakc
                                            // as 0.
                                            mCallback.faileCallbakc(ack);
                                        }
                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            ToastUtil.showToast(mContext, R.string.network_faile, 3000);
                        }
                    });
            if (mQueue != null) {
                mQueue.add(jsonRequest);
            }
        }
    }

    public interface InstructionCallback {
        void successCallback();

        void faileCallbakc(int ack);

        void responseCallback();
    }

}
