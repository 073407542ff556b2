/*
 * Map status listener that reacts only when a pan or zoom finishes.
 */
package com.mellalix.didi.business.view;

import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.model.LatLng;

class MapStatusChangeListener implements BaiduMap.OnMapStatusChangeListener {
    final BDMapFragment owner;

    MapStatusChangeListener(BDMapFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        // followLocation works as a one-shot skip: code that moves the map on purpose clears it,
        // this move is then ignored and the flag is set again for the next one.
        if (owner.followLocation) {
            LatLng newPoint = new LatLng(mapStatus.target.latitude, mapStatus.target.longitude);
            owner.geocodeLocation(newPoint, null, true);
            if (BDMapFragment.loadingView != null && BDMapFragment.loadingView.getVisibility() == View.GONE) {
                // Message 1 starts the loading indicator at once, and only when it is not already
                // showing.
                BDMapFragment.handler.sendEmptyMessageDelayed(1, 0);
            }
        } else {
            owner.followLocation = true;
        }
    }
}
