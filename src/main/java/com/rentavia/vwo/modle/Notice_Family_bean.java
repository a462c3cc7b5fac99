/*
 * Wraps family notices under data; each FamilyNotice carries an Ids object with the user, contact
 * and group ids it refers to.
 */
package com.rentavia.vwo.modle;

import java.util.List;

/**
 * hm/push/user/list 的返回：家庭通知，新的在前
 */
public class Notice_Family_bean {
	public List<FamilyNotice> data;

	public static class FamilyNotice {
		public String pushType;// "40001"-"40005"
		public String content;// 40001/40004 为 "名字:内容"
		public String createDate;
		public String status;// 1 待处理, 2 已同意, 3 已拒绝
		public Ids ids;
	}

	public static class Ids {
		public String userId;
		public String coutactId;
		public String groupId;
	}
}
