// Stand-in for Google Maps' UiSettings: keeps what is set.
package com.google.android.gms.maps;

public final class UiSettings {

	private boolean allGesturesEnabled = true;
	private boolean zoomControlsEnabled = true;

	public void setAllGesturesEnabled(boolean enabled) {
		allGesturesEnabled = enabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}
}
