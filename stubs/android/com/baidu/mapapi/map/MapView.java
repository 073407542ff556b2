// Stand-in for Baidu Map's MapView: a plain view that owns a BaiduMap.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private BaiduMap map = new BaiduMap();
	private boolean resumed;
	private boolean zoomControlsShown = true;
	private boolean scaleControlShown = true;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
		resumed = true;
	}

	public void onPause() {
		resumed = false;
	}

	public boolean isResumed() {
		return resumed;
	}

	public void onDestroy() {
		resumed = false;
		if (map != null) {
			map.clear();
		}
	}

	public void showZoomControls(boolean show) {
		zoomControlsShown = show;
	}

	public void showScaleControl(boolean show) {
		scaleControlShown = show;
	}

	public boolean isZoomControlsShown() {
		return zoomControlsShown;
	}

	public boolean isScaleControlShown() {
		return scaleControlShown;
	}
}
