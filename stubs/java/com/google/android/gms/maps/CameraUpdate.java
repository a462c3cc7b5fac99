// Stand-in for Google Maps' CameraUpdate (plain stand-in): a move of the camera target and/or zoom.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
	private LatLng target;
	private Float zoom;

	CameraUpdate(LatLng target, Float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	/** 应用到当前相机位置，未指定的部分保持不变 */
	CameraPosition applyTo(CameraPosition current) {
		return new CameraPosition(target != null ? target : current.target, zoom != null ? zoom : current.zoom);
	}
}
