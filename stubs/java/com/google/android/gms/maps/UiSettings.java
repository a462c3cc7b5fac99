// Stand-in for Google Maps' UiSettings (plain stand-in): the map controls the code switches. The
// stand-in map view draws no controls, so there is nothing to switch.
package com.google.android.gms.maps;

public final class UiSettings {

	public void setZoomControlsEnabled(boolean enabled) {
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
	}
}
