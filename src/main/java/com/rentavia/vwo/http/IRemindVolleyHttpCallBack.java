package com.rentavia.vwo.http;

/**
 * Callback of the reminder requests; same two methods as IVolleyHttpCallBack.
 */
public interface IRemindVolleyHttpCallBack extends IVolleyHttpCallBack {
}
