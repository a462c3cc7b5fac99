/*
 * A server-side medicine reminder with MedicineRemind's fields but no local defaults; every value
 * is a string.
 */
package com.rentavia.vwo.modle;

/**
 * 服务器上的吃药提醒
 */
public class Remind_TakePills {
	public String medicineId;
	public String deviceId;
	public String content;//药品名称
	public String dosis;//剂量
	public String repeatStatus;// "1" 当天, "2" 每天
	public String medicineDate;
	public String medicineTime;// "HH:mm"，多个用逗号分开
	public String remindStatus;// "1" 开, "2" 关
	public String syncStatus;// "3" 已同步
}
