/*
 * Posts a chat application to a caller-supplied URL and turns the numeric code of the JSON reply
 * into a localized message. Every delivered reply reaches onSuccess with that message and the raw
 * body, whatever its code, so the listener decides success from the body or the message. A network
 * error shows a toast and calls onError. The listener field is read at delivery time, so
 * setCallback may follow addStringRequest as long as it comes before the reply.
 */
package com.rentavia.vwo.http;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.JsonObject;
import com.rentavia.vwo.R;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.util.ToastUtil;

import java.util.Map;

import org.json.JSONObject;

public class LiaoBaChatApplyVolleyHttp {

    private static final String TAG = "LiaoBaChatApplyVolleyHttp";

    private Context context;
    private RequestQueue queue;
    private LiaoBaChatApplyVolleyHttpListener mListener;

    /**
     * Every request from this class uses POST.
     */
    private static final int METHOD = Request.Method.POST;

    public LiaoBaChatApplyVolleyHttp(Context context, RequestQueue queue) {
        this.context = context;
        this.queue = queue;
    }

    /**
     * Builds a JSON object request through VolleyJsonUtil with POST and queues it when a queue is
     * present.
     */
    public void addStringRequest(String url, Map<String, String> map) {
        JsonRequest<JSONObject> mJsonObjectRequest =
                VolleyJsonUtil.createJsonObjectRequest(METHOD,url, map,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                String msg = "";
                                // The success field is not consulted; only code drives the
                                // message. A missing code reads as 0 and takes the default case.
                                int code = response.optInt("code");
                                LogUtil.i(TAG, code+"");
                                switch (code){
                                    // Only 62320 yields send_successful_application, and it also
                                    // logs the full body; 62321 and any unlisted code both yield
                                    // application_failed.
                                    case 62320:
                                        msg = context.getResources().getString(R.string.send_successful_application);
                                        LogUtil.i(TAG, "response"+response.toString());
                                        break;
                                    case 62321:
                                        msg = context.getResources().getString(R.string.application_failed);
                                        break;
                                    case 62322:
                                        msg = context.getResources().getString(R.string.not_online_failed);
                                        break;
                                    case 62323:
                                        msg = context.getResources().getString(R.string.in_chat_failed);
                                        break;
                                    case 62324:
                                        msg = context.getResources().getString(R.string.can_not_to_self_voice);
                                        break;
                                    case 62325:
                                        msg = context.getResources().getString(R.string.not_admin);
                                        break;
                                    default:
                                        msg = context.getResources().getString(R.string.application_failed);
                                        break;
                                }
                                // onSuccess runs for every code; for example, code 62322 delivers
                                // the not_online_failed text along with the body.
                                if(mListener != null){
                                    mListener.onSuccess(msg, response);
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // The toast is shown before onError, so a listener need not show
                                // its own network message.
                                ToastUtil.showToast(context, R.string.network_faile, 3000);
                                if(mListener != null){
                                    mListener.onError();
                                }
                            }
                        });
        if (queue != null) {
            queue.add(mJsonObjectRequest);
        }
    }

    public void setCallback(LiaoBaChatApplyVolleyHttpListener listener) {
        this.mListener = listener;
    }

    public interface LiaoBaChatApplyVolleyHttpListener {
        void onSuccess(String msg, JSONObject response);
        void onError();
    }
}
