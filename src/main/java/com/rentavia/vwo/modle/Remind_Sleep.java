/*
 * A server-side alarm reminder: type, sleep and get-up times, and on/off and sync flags, all
 * strings.
 */
package com.rentavia.vwo.modle;

/**
 * 服务器上的闹钟（睡眠）提醒
 */
public class Remind_Sleep {
	public String alarmId;
	public String deviceId;
	public String alarmType;
	public String sleepTime;
	public String getUpTime;
	public String remindStatus;// "1" 开, "2" 关
	public String syncStatus;// "3" 已同步
}
