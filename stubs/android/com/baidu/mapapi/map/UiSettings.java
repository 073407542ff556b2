// Stand-in for Baidu Map's UiSettings: which gestures the map accepts.
package com.baidu.mapapi.map;

public class UiSettings {
	private boolean zoomGesturesEnabled = true;

	public void setZoomGesturesEnabled(boolean enabled) {
		zoomGesturesEnabled = enabled;
	}

	public boolean isZoomGesturesEnabled() {
		return zoomGesturesEnabled;
	}
}
