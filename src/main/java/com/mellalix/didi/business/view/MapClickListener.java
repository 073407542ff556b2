/*
 * Map click listener for the map fragment: a plain map tap hides the soft keyboard of the
 * fragment's activity, and POI taps are left unhandled.
 */
package com.mellalix.didi.business.view;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.model.LatLng;

class MapClickListener implements BaiduMap.OnMapClickListener {
    final BDMapFragment owner;

    MapClickListener(BDMapFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Hide soft keyboard when user click on map
        BDMapFragment.hideKeyboard(BDMapFragment.activity);
    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        return false;
    }
}
