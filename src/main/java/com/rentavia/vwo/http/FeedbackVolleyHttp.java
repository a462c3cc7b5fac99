/*
 * Posts through JsonVolleyHttp with the verb fixed to POST. The parent builds the request and
 * hands the reply on, leaving code checks to the listener.
 */
package com.rentavia.vwo.http;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

/**
 * Note: posts a feedback message (user_id, msg_content, msg_type, parent_id) to the caller's
 * url (oms/feedback/postMessage); every parsed reply goes to onSuccess, a network error to
 * onError.
 */
public class FeedbackVolleyHttp extends JsonVolleyHttp {

    public FeedbackVolleyHttp(Context context, RequestQueue requestQueue) {
        super(context, requestQueue, Request.Method.POST);
    }

    public interface FeedbackVolleyHttpListener extends Listener {
    }
}
