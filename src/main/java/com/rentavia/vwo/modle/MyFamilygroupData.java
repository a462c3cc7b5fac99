/*
 * One family group: name, member count, group id and manager id in private fields. Only familyName
 * has a setter, so code building one by hand can change nothing else.
 */
package com.rentavia.vwo.modle;

/**
 * 家庭群组（hm/group/list/{userId} 的 data 元素）
 */
public class MyFamilygroupData {
	private String familyName;// 家庭名称
	private int familyMemberNum;// 成员数
	private String groupId;
	private String managerUserId;// 管理员

	public String getFamilyName() {
		return familyName;
	}

	public void setFamilyName(String familyName) {
		this.familyName = familyName;
	}

	public int getFamilyMemberNum() {
		return familyMemberNum;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getManagerUserId() {
		return managerUserId;
	}
}
