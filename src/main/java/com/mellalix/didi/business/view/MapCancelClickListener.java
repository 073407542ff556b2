/*
 * Button handler that zooms the map out one step; followLocation is cleared first, so the status
 * listener does not geocode the resulting move.
 */
package com.mellalix.didi.business.view;

import android.view.View;

import com.mellalix.didi.business.util.MapHelper;

class MapCancelClickListener implements View.OnClickListener {
    final BDMapFragment owner;

    MapCancelClickListener(BDMapFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.followLocation = false;
        MapHelper.zoomOut(owner.mapView);
    }
}
