/*
 * Wraps the list of NewFenceInfo fences under data; null until set.
 */
package com.rentavia.vwo.modle;

import java.util.List;

/**
 * hm/device/address/fence/{deviceId} 的返回：设备的电子围栏
 */
public class DeviceFenceList {
	public List<NewFenceInfo> data;
}
