/*
 * Wraps a list of Remind_Sport under data; null until set.
 */
package com.rentavia.vwo.modle;

import java.util.ArrayList;

/**
 * hm/device/remind/... 列表的返回
 */
public class Remind_Sport_list {
	public ArrayList<Remind_Sport> data;
}
