/*
 * Serializable model of a motion-goal reminder whose fields addSportRemind sends as request
 * parameters. At construction it defaults to the current device id, repeat type "1" and the date
 * from MyDate.getDateEN2(). It implements Repeat by reading and writing repeatStatus directly.
 */
package com.rentavia.vwo.modle;

import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.MyDate;

import java.io.Serializable;

public class SportsRemind implements Serializable, Repeat {

	public String motionId = "";
	public String syncStatus = "";//同步类型
	public String remindStatus = "";//闹钟开关
	/**
	 * This is read when the object is created, so a reminder built before the device constant is
	 * set keeps the old value.
	 */
	public String deviceId = RentaviaCommonConstants.DEVICE_ID;
	public String content = "";//闹钟内容
	public String repeatStatus = "1";// 闹钟重复类型
	public String motionDate = MyDate.getDateEN2();// 闹钟日期
	public String motionTime = "";// 闹钟的时间

	@Override
	public String toString() {
		return "SportsRemind [motionId=" + motionId + ", syncStatus="
				+ syncStatus + ", remindStatus=" + remindStatus
				+ ", deviceId=" + deviceId + ", content=" + content
				+ ", repeatStatus=" + repeatStatus + ", motionDate="
				+ motionDate + ", motionTime=" + motionTime + "]";
	}
	/**
	 * These Repeat accessors are the only indirection here: both getRepet and setRepeat map
	 * straight onto the public repeatStatus field.
	 */
	@Override
	public String getRepet() {
		return repeatStatus;
	}
	@Override
	public void setRepeat(String repeat) {
		repeatStatus = repeat;
	}
}
