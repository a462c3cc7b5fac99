package com.rentavia.vwo.modle;

import java.util.ArrayList;
import java.util.List;

/**
 * hm/device/voice/record/{deviceId} 的返回：聊吧的聊天记录
 */
public class LiaoBaChatRecorder {
	// 服务器没有返回 data 时保持空列表
	public List<LiaoBaChatInfo.ChatInfo> data = new ArrayList<LiaoBaChatInfo.ChatInfo>();
}
