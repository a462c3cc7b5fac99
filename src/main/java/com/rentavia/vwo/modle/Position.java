/*
 * A device point for the map, with lat and lng as doubles plus status, time, type and address.
 */
package com.rentavia.vwo.modle;

/**
 * 地图上显示的设备位置
 */
public class Position {
	public String deviceid;
	public String name;
	public double lng;
	public double lat;
	public String strStatus;// 在线状态文字
	public int intStatus;// 1 运动中, 2 离线
	public String time;// 上报时间
	public String type;// 定位方式
	public String addresstitle;// 地址
}
