/*
 * Wraps the GolderYearContact list under data; null until set.
 */
package com.rentavia.vwo.modle;

import java.util.List;

/**
 * hm/device/contacts/{deviceId} 的返回
 */
public class GolderYearContactList {
	public List<GolderYearContact> data;
}
