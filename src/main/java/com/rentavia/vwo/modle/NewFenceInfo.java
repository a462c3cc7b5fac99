/*
 * Serializable fence record that keeps every value, id, radius and both notice flags included, as
 * a string.
 */
package com.rentavia.vwo.modle;

import java.io.Serializable;

/**
 * 电子围栏：添加、修改时提交的字段
 */
public class NewFenceInfo implements Serializable {
	public String id;// 围栏 id (fenceId)
	public String deviceId;
	public String userId;
	public String name;// 围栏名称
	public String location;// 中心点
	public String radius;// 半径(米)
	public String type;
	public String status;
	public String enableEnterNotice;// 进入提醒
	public String enableLeaveNotice;// 离开提醒
	public String description;
}
