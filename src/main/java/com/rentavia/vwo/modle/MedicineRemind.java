/*
 * A Serializable medicine reminder being edited. Every field starts non-null; deviceId comes from
 * RentaviaCommonConstants.DEVICE_ID and the date from MyDate.getDateEN2(), both taken when the
 * object is built. Through Repeat, generic code reads and sets repeatStatus without knowing the
 * remind type.
 */
package com.rentavia.vwo.modle;

import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.MyDate;

import java.io.Serializable;

public class MedicineRemind implements Serializable, Repeat {

	public String medicineId = "";
	public String syncStatus = "";//同步状态
	public String remindStatus = "";//提醒开关
	public String deviceId = RentaviaCommonConstants.DEVICE_ID;
	public String content = "";//药品名称
	public String dosis = "";//剂量
	public String repeatStatus = "1";// 提醒重复类型
	public String medicineDate = MyDate.getDateEN2();// 提醒日期
	public String medicineTime = "";// 提醒的时间

	@Override
	public String toString() {
		return "MedicineRemind [medicineId=" + medicineId + ", syncStatus="
				+ syncStatus + ", remindStatus=" + remindStatus
				+ ", deviceId=" + deviceId + ", content=" + content
				+ ", dosis=" + dosis + ", repeatStatus=" + repeatStatus
				+ ", medicineDate=" + medicineDate + ", medicineTime="
				+ medicineTime + "]";
	}
	/**
	 * getRepet and setRepeat just read and write repeatStatus, which starts at "1".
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
