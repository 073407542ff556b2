// Stand-in for Baidu Map's BaiduMap: holds the map status and markers and tells its listeners when the status changes.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private MapStatus status = new MapStatus(new LatLng(0, 0), 12f);
	private boolean myLocationEnabled;
	private OnMapStatusChangeListener statusListener;
	private OnMapClickListener clickListener;

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener l) {
		statusListener = l;
	}

	public void setOnMapClickListener(OnMapClickListener l) {
		clickListener = l;
	}

	public MapStatus getMapStatus() {
		return status;
	}

	/** Moves the map; a null target keeps the centre, a zoom below 0 keeps the zoom. Listeners hear start, change and finish. */
	public void setMapStatus(LatLng target, float zoom) {
		OnMapStatusChangeListener l = statusListener;
		if (l != null) {
			l.onMapStatusChangeStart(status);
		}
		status = new MapStatus(target != null ? target : status.target, zoom >= 0 ? Math.max(3f, Math.min(21f, zoom)) : status.zoom);
		if (l != null) {
			l.onMapStatusChange(status);
			l.onMapStatusChangeFinish(status);
		}
	}

	/** A tap on the map at the given point. */
	public void click(LatLng point) {
		if (clickListener != null) {
			clickListener.onMapClick(point);
		}
	}

	public Marker addMarker(LatLng position, int iconResource) {
		return add(new Marker(this, position, iconResource));
	}

	public Marker addMarker(LatLng position, Bitmap icon) {
		return add(new Marker(this, position, icon));
	}

	private synchronized Marker add(Marker m) {
		markers.add(m);
		return m;
	}

	synchronized void removeMarker(Marker m) {
		markers.remove(m);
	}

	public synchronized List<Marker> getMarkers() {
		return new ArrayList<Marker>(markers);
	}

	public synchronized void clear() {
		markers.clear();
	}
}
