/*
 * Pairs one contact with a list of contacts in one Serializable object, so both travel together.
 */
package com.rentavia.vwo.modle;

import java.io.Serializable;
import java.util.List;

/**
 * 编辑的联系人和当前的紧急联系人
 */
public class ContactInfoWithEmErgency implements Serializable {
	public GolderYearContact contact;
	public List<GolderYearContact> emErgencys;
}
