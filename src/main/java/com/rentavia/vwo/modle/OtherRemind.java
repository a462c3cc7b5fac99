/*
 * A Serializable "other" reminder being edited. Every field starts non-null; deviceId comes from
 * RentaviaCommonConstants.DEVICE_ID and the date from MyDate.getDateEN2(), both taken at
 * construction. Through Repeat, code handling any remind type can read and set its repeatStatus.
 */
package com.rentavia.vwo.modle;

import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.MyDate;

import java.io.Serializable;

public class OtherRemind implements Serializable, Repeat {

	public String otherId = "";
	public String syncStatus = "";//同步状态
	public String remindStatus = "";//提醒开关
	public String deviceId = RentaviaCommonConstants.DEVICE_ID;
	public String content = "";//提醒内容
	public String repeatStatus = "1";// 提醒重复类型
	public String otherDate = MyDate.getDateEN2();// 提醒日期
	public String otherTime = "";// 提醒的时间

	@Override
	public String toString() {
		return "OtherRemind [otherId=" + otherId + ", syncStatus="
				+ syncStatus + ", remindStatus=" + remindStatus
				+ ", deviceId=" + deviceId + ", content=" + content
				+ ", repeatStatus=" + repeatStatus + ", otherDate="
				+ otherDate + ", otherTime=" + otherTime + "]";
	}
	/**
	 * Both Repeat methods map straight onto repeatStatus, which starts at "1".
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
