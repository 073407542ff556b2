// Stand-in for Baidu Search's GeoCoder: describes a point by the known POIs (see PoiSearch) within 1 km, nearest first.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiSearch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GeoCoder {
	private OnGetGeoCoderResultListener listener;
	private boolean destroyed;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener l) {
		listener = l;
	}

	public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
		if (destroyed || listener == null || option.location == null) {
			return false;
		}
		List<PoiInfo> near = new ArrayList<PoiInfo>();
		for (PoiInfo poi : PoiSearch.allPois()) {
			if (poi.location.distanceTo(option.location) <= 1000) {
				near.add(poi);
			}
		}
		Collections.sort(near, new Comparator<PoiInfo>() {
			@Override
			public int compare(PoiInfo a, PoiInfo b) {
				return Double.compare(a.location.distanceTo(option.location), b.location.distanceTo(option.location));
			}
		});
		PoiInfo nearest = near.isEmpty() ? null : near.get(0);
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult(option.location,
				nearest != null ? nearest.address : null, nearest != null ? nearest.city : null, near);
		final OnGetGeoCoderResultListener l = listener;
		// answers as a network answer comes: after the asking code's own next messages
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!destroyed) {
					l.onGetReverseGeoCodeResult(result);
				}
			}
		}, 300);
		return true;
	}

	public void destroy() {
		destroyed = true;
		listener = null;
	}
}
