/*
 * One list per remind kind: medicine, alarm, motion and other; each is null until set.
 */
package com.rentavia.vwo.modle;

import java.util.ArrayList;

/**
 * hm/device/remind/list/{deviceId} 返回的 data：四种提醒
 */
public class HealthyRemind {
	public ArrayList<Remind_TakePills> medicineViews;
	public ArrayList<Remind_Sleep> alarmViews;
	public ArrayList<Remind_Sport> motionViews;
	public ArrayList<Remind_Other> otherViews;
}
