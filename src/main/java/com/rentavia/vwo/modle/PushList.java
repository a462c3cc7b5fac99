/*
 * Wraps pushed notices under data; each PushInfo has the same fields as Notice_Device_bean.Notice.
 */
package com.rentavia.vwo.modle;

import java.util.List;

/**
 * hm/push/list 的返回：首页的通知
 */
public class PushList {
	public List<PushInfo> data;

	public static class PushInfo {
		public String pushType;// 推送类型，数字
		public String content;
		public String deviceName;
		public String createDate;// "yyyy-MM-dd HH:mm:ss"
	}
}
