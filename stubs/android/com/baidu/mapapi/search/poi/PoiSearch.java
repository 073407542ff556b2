// Stand-in for Baidu Search's PoiSearch: searches the POIs listed in a system property.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The POIs come from the system property "baidu.pois" ("name|address|city|latitude|longitude" entries
 * separated by ';'); results are reported on the main thread.
 */
public class PoiSearch {
	private OnGetPoiSearchResultListener listener;
	private boolean destroyed;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	/** Every POI the device knows. */
	public static List<PoiInfo> allPois() {
		List<PoiInfo> list = new ArrayList<PoiInfo>();
		String data = System.getProperty("baidu.pois", "");
		for (String entry : data.split(";")) {
			String[] p = entry.split("\\|", -1);
			if (p.length < 5) {
				continue;
			}
			try {
				PoiInfo poi = new PoiInfo();
				poi.name = p[0];
				poi.address = p[1];
				poi.city = p[2];
				poi.location = new LatLng(Double.parseDouble(p[3].trim()), Double.parseDouble(p[4].trim()));
				list.add(poi);
			} catch (NumberFormatException e) {
				// skip a malformed entry
			}
		}
		return list;
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener l) {
		listener = l;
	}

	/** POIs whose name or address holds the keyword, in the city when one is given. */
	public boolean searchInCity(PoiCitySearchOption option) {
		if (destroyed || listener == null || option.keyword == null) {
			return false;
		}
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		for (PoiInfo poi : allPois()) {
			boolean inCity = option.city == null || option.city.length() == 0 || poi.city.contains(option.city)
					|| option.city.contains(poi.city);
			if (inCity && (poi.name.contains(option.keyword) || poi.address.contains(option.keyword))) {
				found.add(poi);
			}
		}
		int size = Math.max(1, option.pageCapacity);
		int from = Math.min(found.size(), option.pageNum * size);
		final PoiResult result = new PoiResult(new ArrayList<PoiInfo>(found.subList(from, Math.min(found.size(), from + size))),
				option.pageNum, (found.size() + size - 1) / size);
		final OnGetPoiSearchResultListener l = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed) {
					l.onGetPoiResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		destroyed = true;
		listener = null;
	}
}
