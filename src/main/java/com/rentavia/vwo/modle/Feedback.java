/*
 * Wraps an untyped List<Object> under data, so elements carry no fixed type.
 */
package com.rentavia.vwo.modle;

import java.util.List;

/**
 * 反馈信息列表
 */
public class Feedback {
	public List<Object> data;
}
