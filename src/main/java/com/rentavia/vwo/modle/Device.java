/*
 * Holds one watch's identity, model and wearer fields, all as strings, with the DEVICE_MODILE
 * table that model values come from.
 */
package com.rentavia.vwo.modle;

/**
 * 设备（手表）信息，hm/user/deviceList 和 hm/user/device/info 返回的 data
 */
public class Device {
	/**
	 * 手表型号：[1] 是保留群聊的型号，[4] 是老人手表 w8
	 */
	public static String[] DEVICE_MODILE = { "w1", "w7", "w1s", "w7s", "w8" };

	public String deviceId;// 设备 id
	public String deviceUserId;// 手表使用者 id
	public String deviceInfoId;// 设备信息 id
	public String deviceCode;// IMEI
	public String model;// 手表型号，DEVICE_MODILE 之一
	public String userName;// 手表使用者名字
	public String sex;
	public String birthday;
	public String mobilePhone;// 手表号码
}
