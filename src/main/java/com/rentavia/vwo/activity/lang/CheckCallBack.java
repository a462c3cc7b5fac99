package com.rentavia.vwo.activity.lang;

/**
 * 添加手表时，输入 IMEI / SN 的页面把输入交给所在的界面去校验。
 */
public interface CheckCallBack {

	/** 校验手动输入的 IMEI */
	void checkImei(String imei);

	/** 校验 SN（与前面得到的 IMEI 一起） */
	void checkSn(String sn);
}
