/*
 * Two display strings for one alarm notice: its type text and its date-time.
 */
package com.rentavia.vwo.modle;

/**
 * 报警通知
 */
public class Notifcation {
	public String warn;// 报警类型文字
	public String createDate;// "日期 时间"
}
