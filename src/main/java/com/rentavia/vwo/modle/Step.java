/*
 * One day's total steps for a device, stored by BabayStepsDBDao in the steps table. steps has a
 * setter but no getter, so that DAO reads the public field.
 */
package com.rentavia.vwo.modle;

/**
 * 一天的总步数（月统计用）
 */
public class Step {
	public String stepsDate;// 日期
	public int steps;// 总步数
	public int deviceId;

	public String getStepsDate() {
		return stepsDate;
	}

	public void setStepsDate(String stepsDate) {
		this.stepsDate = stepsDate;
	}

	public void setSteps(int steps) {
		this.steps = steps;
	}

	public int getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}
}
