/*
 * Lets code read and set the repeat type of a reminder such as MedicineRemind or OtherRemind
 * without knowing which it holds.
 */
package com.rentavia.vwo.modle;

/**
 * 可重复的提醒：repeatStatus "1" 只在当天提醒，"2" 每天提醒
 */
public interface Repeat {

	String getRepet();

	void setRepeat(String repeat);
}
