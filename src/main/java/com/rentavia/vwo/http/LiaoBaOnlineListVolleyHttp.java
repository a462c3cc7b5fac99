/*
 * Builds a GET request for one page of online watches on top of JsonVolleyHttp, whose constructor
 * is handed the method. setCallBack passes the callback to the inherited setListener, so callers
 * see the narrower LiaoBaOnlineListCallBack type while the parent does the sending and dispatch.
 */
package com.rentavia.vwo.http;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

/**
 * Note: the watches online in the chat room. GETs the caller's url
 * (hm/device/online/{deviceId}/{page}/20); every parsed reply goes to onSuccess, a network error
 * to onError. The only caller passes showDialog false, so no loading dialog is shown.
 */
public class LiaoBaOnlineListVolleyHttp extends JsonVolleyHttp {

    public LiaoBaOnlineListVolleyHttp(Context context, RequestQueue requestQueue, boolean showDialog) {
        super(context, requestQueue, Request.Method.GET);
    }

    public void setCallBack(LiaoBaOnlineListCallBack callBack) {
        setListener(callBack);
    }

    /**
     * Adds no methods of its own: it only gives this request a named callback type built on
     * Listener.
     */
    public interface LiaoBaOnlineListCallBack extends Listener {
    }
}
