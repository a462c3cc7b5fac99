/*
 * Holds only a groupId, Serializable so it can be passed as one object.
 */
package com.rentavia.vwo.modle;

import java.io.Serializable;

/**
 * 手表所在的家庭群组
 */
public class Group implements Serializable {
	public String groupId;
}
