/*
 * A Serializable fence draft: center lat and lng, name and radius, all as strings.
 */
package com.rentavia.vwo.modle;

import java.io.Serializable;

/**
 * 地图上编辑的围栏：中心点、名称、半径
 */
public class Fence implements Serializable {
	public String lat;
	public String lng;
	public String fenceName;
	public String radius;// 半径(米)
}
