/*
 * Wraps a list of Remind_TakePills under data; null until set.
 */
package com.rentavia.vwo.modle;

import java.util.ArrayList;

/**
 * hm/device/remind/... 列表的返回
 */
public class Remind_TakePills_list {
	public ArrayList<Remind_TakePills> data;
}
