// Stand-in for Baidu Map's Marker: an icon placed on the map until removed.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker {
	private final BaiduMap map;
	private final LatLng position;
	/** A drawable resource id (Integer) or a Bitmap. */
	private final Object icon;

	Marker(BaiduMap map, LatLng position, Object icon) {
		this.map = map;
		this.position = position;
		this.icon = icon;
	}

	public LatLng getPosition() {
		return position;
	}

	public Object getIcon() {
		return icon;
	}

	public void remove() {
		map.removeMarker(this);
	}
}
