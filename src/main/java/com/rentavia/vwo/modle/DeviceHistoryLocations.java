/*
 * Wraps a list of DeviceLocation points under data; null until set.
 */
package com.rentavia.vwo.modle;

import java.util.List;

/**
 * hm/device/address/history 的返回：一天的位置记录
 */
public class DeviceHistoryLocations {
	public List<DeviceLocationInfo.DeviceLocation> data;
}
