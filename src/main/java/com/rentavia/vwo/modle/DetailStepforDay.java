/*
 * One day's steps for a device: the total plus an int per hour, time0 to time23.
 * BabayStepsdetailDBDao maps these by index to steps_detail columns of the same names.
 */
package com.rentavia.vwo.modle;

/**
 * 一天的步数：总步数和 0 点到 23 点每小时的步数
 */
public class DetailStepforDay {
	public String stepsDate;// 日期 "yyyy-MM-dd 00:00:00"
	public int steps;// 当天总步数
	public int deviceId;
	public int time0;
	public int time1;
	public int time2;
	public int time3;
	public int time4;
	public int time5;
	public int time6;
	public int time7;
	public int time8;
	public int time9;
	public int time10;
	public int time11;
	public int time12;
	public int time13;
	public int time14;
	public int time15;
	public int time16;
	public int time17;
	public int time18;
	public int time19;
	public int time20;
	public int time21;
	public int time22;
	public int time23;
}
