// Stand-in for Google Maps' UiSettings (plain stand-in): the map controls the code switches.
package com.google.android.gms.maps;

public final class UiSettings {
	private boolean zoomControlsEnabled = true;
	private boolean myLocationButtonEnabled = true;

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}

	public boolean isZoomControlsEnabled() {
		return zoomControlsEnabled;
	}

	public boolean isMyLocationButtonEnabled() {
		return myLocationButtonEnabled;
	}
}
