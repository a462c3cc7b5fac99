/*
 * Wraps a single DeviceLocation under data; the nested class is also the element type of
 * DeviceHistoryLocations.
 */
package com.rentavia.vwo.modle;

/**
 * hm/device/address/current 的返回
 */
public class DeviceLocationInfo {
	public DeviceLocation data;

	public static class DeviceLocation {
		public String lat;// 纬度
		public String lng;// 经度
		public String online;// "1" 运动中, "2" 离线
		public String reportedDate;// 上报时间
		public String type;// 定位方式
		public String addressTitle;// 地址
	}
}
