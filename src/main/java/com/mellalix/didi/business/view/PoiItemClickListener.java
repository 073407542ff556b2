/*
 * Handles a tap on a nearby-POI row. It moves the map to that POI and copies its coordinates, name
 * and address into the fragment's shared selected place. It then shows the name in the location
 * text and reports the place to the select listener, if one is set.
 */
package com.mellalix.didi.business.view;

import android.view.View;
import android.widget.AdapterView;

import com.mellalix.didi.business.util.MapHelper;

class PoiItemClickListener implements AdapterView.OnItemClickListener {
    final BDMapFragment owner;

    PoiItemClickListener(BDMapFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Cleared before the move so the status listener does not geocode the map move again.
        owner.followLocation = false;
        MapHelper.moveToLocation(owner.pois.get(position).location.latitude,
                owner.pois.get(position).location.longitude, owner.baiduMap);

        BDMapFragment.selectedPoi.setLatitude(owner.pois.get(position).location.latitude);
        BDMapFragment.selectedPoi.setLongitude(owner.pois.get(position).location.longitude);
        BDMapFragment.selectedPoi.setName(owner.pois.get(position).name);
        BDMapFragment.selectedPoi.setCategory(owner.pois.get(position).address);

        owner.locationText.setText(owner.pois.get(position).name);

        if (owner.poiSelectListener != null) {
            owner.poiSelectListener.onPoiSelected(BDMapFragment.selectedPoi);
        }
    }
}
