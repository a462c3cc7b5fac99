/*
 * One watch address-book contact whose fields all start non-null, so a new instance is a complete
 * Serializable record; toString prints all seven fields.
 */
package com.rentavia.vwo.modle;

import com.rentavia.vwo.util.RentaviaCommonConstants;

import java.io.Serializable;

/**
 * 手表通讯录的联系人
 */
public class GolderYearContact implements Serializable {
	public String contactsId = "";// 为空表示新联系人
	public String name = "";
	public String number = "";
	public String type = "2";// "1" 置顶, "2" 普通
	public String urgent = "0";// "0" 非紧急, "1"-"3" SOS 位置
	/**
	 * Read from RentaviaCommonConstants.DEVICE_ID when each instance is built; later changes don't
	 * reach it.
	 */
	public String deviceId = RentaviaCommonConstants.DEVICE_ID;
	public String syncStatus = "";// "1" 未同步到手表

	@Override
	public String toString() {
		return "GolderYearContact [contactsId=" + contactsId + ", name=" + name
				+ ", number=" + number + ", type=" + type + ", urgent=" + urgent
				+ ", deviceId=" + deviceId + ", syncStatus=" + syncStatus + "]";
	}
}
