// Stand-in for Google Maps' Circle (plain stand-in): a circle the GoogleMap keeps until remove()/clear().
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Circle {
	private GoogleMap map;
	private LatLng center;
	private double radius;

	/** 由 GoogleMap.addCircle 创建 */
	public Circle(GoogleMap map, CircleOptions options) {
		this.map = map;
		this.center = options.getCenter();
		this.radius = options.getRadius();
	}

	public void remove() {
		map.removeCircle(this);
	}

	public LatLng getCenter() {
		return center;
	}

	public double getRadius() {
		return radius;
	}
}
