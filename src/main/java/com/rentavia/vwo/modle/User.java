/*
 * Serializable account record with public fields. Sex and createBy are ints, while dates and
 * status are kept as strings.
 */
package com.rentavia.vwo.modle;

import java.io.Serializable;

public class User implements Serializable {
	public String id;
	public String name;
	public String mobilePhone;
	public int sex;// 性别
	public String birthday;// 生日
	public int createBy;
	public String createDate;// 创建时间
	public String registerDate;// 注册时间
	public String status;// 帐号状态
}
