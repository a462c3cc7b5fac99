/*
 * Wraps ChatInfo voice messages under data. ChatInfo's fields match the columns MySqliteHelper
 * builds for both voice tables, where id is kept unique.
 */
package com.rentavia.vwo.modle;

import java.util.List;

/**
 * 语音列表的返回，旧的在前
 */
public class LiaoBaChatInfo {
	public List<LiaoBaChatInfo.ChatInfo> data;

	public static class ChatInfo {
		public int id;// 语音 id，0 表示还没存到服务器
		public int userId;
		public int recordId;
		public int deviceId;
		public int deviceUserId;
		public int source;// 1 从 app 发出
		public int length;// 时长(秒)
		public int status;
		public String createTime;// "yyyy-MM-dd HH:mm:ss"
		public String updateTime;
		public String path;// 语音文件地址
	}
}
