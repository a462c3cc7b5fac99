/*
 * A server-side other reminder, with every field, flags included, as a string.
 */
package com.rentavia.vwo.modle;

/**
 * 服务器上的其他提醒
 */
public class Remind_Other {
	public String otherId;
	public String deviceId;
	public String content;
	public String repeatStatus;// "1" 当天, "2" 每天
	public String otherDate;
	public String otherTime;
	public String remindStatus;// "1" 开, "2" 关
	public String syncStatus;// "3" 已同步
}
