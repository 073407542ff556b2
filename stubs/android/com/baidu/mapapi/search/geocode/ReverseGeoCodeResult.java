// Stand-in for Baidu Search's ReverseGeoCodeResult: the address of a point and the POIs around it.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {
	private final LatLng location;
	private final String address;
	private final String city;
	private final List<PoiInfo> poiList;

	ReverseGeoCodeResult(LatLng location, String address, String city, List<PoiInfo> poiList) {
		this.location = location;
		this.address = address;
		this.city = city;
		this.poiList = poiList;
		error = poiList.isEmpty() ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR;
	}

	public LatLng getLocation() {
		return location;
	}

	public String getAddress() {
		return address;
	}

	public String getCity() {
		return city;
	}

	public List<PoiInfo> getPoiList() {
		return poiList;
	}
}
