/*
 * Two public strings per contact: the remark name and the phone number.
 */
package com.rentavia.vwo.modle;

/**
 * 手表的联系人（hm/user/cwatch/contactList 的 data 元素）
 */
public class FamilyMember {
	public String remarkName;
	public String mobilePhone;
}
