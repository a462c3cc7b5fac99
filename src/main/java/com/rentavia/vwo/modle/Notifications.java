/*
 * One locally stored notice. Its private fields, with plain getters and setters, match the userId,
 * deviceId, notificationId, type, date and time columns of the notifycation table. The table's own
 * id column has no field here. Every value is a string, so date and time stay text.
 */
package com.rentavia.vwo.modle;

/**
 * 本地保存的通知
 */
public class Notifications {
	private String userId;
	private String deviceId;
	private String notificationId;
	private String type;
	private String date;
	private String time;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getNotificationId() {
		return notificationId;
	}

	public void setNotificationId(String notificationId) {
		this.notificationId = notificationId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
