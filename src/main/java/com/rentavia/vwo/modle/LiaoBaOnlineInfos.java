package com.rentavia.vwo.modle;

import java.util.ArrayList;
import java.util.List;

/**
 * hm/device/online/{deviceId}/{page}/20 的返回：聊吧在线的手表
 */
public class LiaoBaOnlineInfos {
	// 服务器没有返回 data 时保持空列表
	public List<Device> data = new ArrayList<Device>();
}
