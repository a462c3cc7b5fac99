/*
 * Reuses AdapterGolderYearRemindOther for sport reminders by copying each Remind_Sport into a new
 * Remind_Other before the parent sees the list.
 */
package com.rentavia.vwo.adapter;

import android.content.Context;

import com.rentavia.vwo.modle.Remind_Other;
import com.rentavia.vwo.modle.Remind_Sport;

import java.util.ArrayList;

/**
 * 运动提醒的行和其他提醒一样（内容、当天/每天、时间、开关），每条运动提醒转成其他提醒显示
 */
public class AdapterGolderYearRemindSport extends AdapterGolderYearRemindOther {

	public AdapterGolderYearRemindSport(Context context,ArrayList<Remind_Sport> list) {
		super(context, toOther(list));
	}

	/**
	 * A null list stays null and a null entry stays a null slot, so positions match the source
	 * list one to one. The parent gets a copy, so later changes to the sport list are not shown.
	 */
	private static ArrayList<Remind_Other> toOther(ArrayList<Remind_Sport> list) {
		if (list == null) {
			return null;
		}
		ArrayList<Remind_Other> others = new ArrayList<Remind_Other>();
		for (Remind_Sport sport : list) {
			Remind_Other other = null;
			if (sport != null) {
				other = new Remind_Other();
				other.content = sport.content;
				other.repeatStatus = sport.repeatStatus;
				other.otherDate = sport.motionDate;
				// 没有时间时不显示时间
				other.otherTime = sport.motionTime == null ? "" : sport.motionTime;
				other.remindStatus = sport.remindStatus;
			}
			others.add(other);
		}
		return others;
	}
}
