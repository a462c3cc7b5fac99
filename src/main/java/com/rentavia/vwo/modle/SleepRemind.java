/*
 * A Serializable alarm reminder being edited, with non-null defaults and deviceId from
 * RentaviaCommonConstants.DEVICE_ID at construction. Unlike MedicineRemind and OtherRemind, it has
 * no repeat field and doesn't implement Repeat; toString prints all seven fields.
 */
package com.rentavia.vwo.modle;

import com.rentavia.vwo.util.RentaviaCommonConstants;

import java.io.Serializable;

public class SleepRemind implements Serializable {

	public String alarmId = "";
	public String syncStatus = "";//同步状态
	public String remindStatus = "";//提醒开关
	public String deviceId = RentaviaCommonConstants.DEVICE_ID;
	public String alarmType = "";// 闹钟类型 "1" "2" "3"
	public String sleepTime = "";// 睡觉时间
	public String getUpTime = "";// 起床时间

	@Override
	public String toString() {
		return "SleepRemind [alarmId=" + alarmId + ", syncStatus="
				+ syncStatus + ", remindStatus=" + remindStatus
				+ ", deviceId=" + deviceId + ", alarmType=" + alarmType
				+ ", sleepTime=" + sleepTime + ", getUpTime=" + getUpTime + "]";
	}
}
