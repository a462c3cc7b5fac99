/*
 * Wraps device notices under data; each Notice has the same four fields as PushList.PushInfo.
 */
package com.rentavia.vwo.modle;

import java.util.List;

/**
 * hm/push/device/list 的返回：设备的通知
 */
public class Notice_Device_bean {
	public List<Notice> data;

	public static class Notice {
		public String pushType;// 推送类型，数字
		public String content;
		public String deviceName;
		public String createDate;// "yyyy-MM-dd HH:mm:ss"
	}
}
