/*
 * Serializable list of notice switches, each a pushType with an int status.
 */
package com.rentavia.vwo.modle;

import java.io.Serializable;
import java.util.List;

/**
 * hm/push/installed/list 的返回：各类通知的开关
 */
public class Notice_Switch_bean implements Serializable {
	public List<Notice_Switch> data;

	public static class Notice_Switch implements Serializable {
		public String pushType;
		public int status;// 1 开, 其他 关

		@Override
		public String toString() {
			return "Notice_Switch [pushType=" + pushType + ", status=" + status + "]";
		}
	}

	/**
	 * List.toString calls each element's toString, so one enabled switch prints as
	 * Notice_Switch_bean [data=[Notice_Switch [pushType=..., status=1]]].
	 */
	@Override
	public String toString() {
		return "Notice_Switch_bean [data=" + data + "]";
	}
}
