// Stand-in for Google Maps' Marker (plain stand-in): a marker the GoogleMap keeps; its info window
// is built by the map's InfoWindowAdapter and shown over the map view.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
	private GoogleMap map;
	private LatLng position;
	private String title;
	private String snippet;

	/** 由 GoogleMap.addMarker 创建 */
	public Marker(GoogleMap map, MarkerOptions options) {
		this.map = map;
		this.position = options.getPosition();
		this.title = options.getTitle();
		this.snippet = options.getSnippet();
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public void showInfoWindow() {
		map.showInfoWindow(this);
	}

	public void hideInfoWindow() {
		map.hideInfoWindow(this);
	}
}
