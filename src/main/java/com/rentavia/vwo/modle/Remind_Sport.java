/*
 * A server-side motion reminder, shaped like Remind_Other with motion-named id, date and time.
 */
package com.rentavia.vwo.modle;

/**
 * 服务器上的运动提醒
 */
public class Remind_Sport {
	public String motionId;
	public String deviceId;
	public String content;
	public String repeatStatus;// "1" 当天, "2" 每天
	public String motionDate;
	public String motionTime;
	public String remindStatus;// "1" 开, "2" 关
	public String syncStatus;// "3" 已同步

	/**
	 * Prints all eight fields in declaration order for logging; an unset field shows as null.
	 */
	@Override
	public String toString() {
		return "Remind_Sport [motionId=" + motionId + ", deviceId=" + deviceId
				+ ", content=" + content + ", repeatStatus=" + repeatStatus
				+ ", motionDate=" + motionDate + ", motionTime=" + motionTime
				+ ", remindStatus=" + remindStatus + ", syncStatus="
				+ syncStatus + "]";
	}
}
