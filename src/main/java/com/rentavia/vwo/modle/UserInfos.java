/*
 * One group member with private user id, remark name and phone; getters only, so callers can read
 * but not change them.
 */
package com.rentavia.vwo.modle;

/**
 * 家庭成员（hm/group/members/{groupId} 的 data 元素）
 */
public class UserInfos {
	private String userId;
	private String remarkName;// 备注名
	private String mobilePhone;

	public String getUserId() {
		return userId;
	}

	public String getRemarkName() {
		return remarkName;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}
}
