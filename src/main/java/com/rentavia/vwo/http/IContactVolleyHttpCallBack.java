package com.rentavia.vwo.http;

/**
 * Callback of the watch contact requests; same two methods as IVolleyHttpCallBack.
 */
public interface IContactVolleyHttpCallBack extends IVolleyHttpCallBack {
}
