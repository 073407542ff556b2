/*
 * Button handler that zooms the map in one step; followLocation is cleared first, so the status
 * listener skips geocoding for this move.
 */
package com.mellalix.didi.business.view;

import android.view.View;

import com.mellalix.didi.business.util.MapHelper;

class MapLocateClickListener implements View.OnClickListener {
    final BDMapFragment owner;

    MapLocateClickListener(BDMapFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.followLocation = false;
        MapHelper.zoomIn(owner.mapView);
    }
}
