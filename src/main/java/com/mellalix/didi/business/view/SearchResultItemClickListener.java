/*
 * Handles a tap on a search result. It shows the result's name, hides the keyboard, moves the map
 * there and geocodes the point with that name. It then empties the result list and switches the
 * fragment back to list 0.
 */
package com.mellalix.didi.business.view;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.mapapi.model.LatLng;
import com.mellalix.didi.business.util.MapHelper;

class SearchResultItemClickListener implements AdapterView.OnItemClickListener {
    final BDMapFragment owner;

    SearchResultItemClickListener(BDMapFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        LatLng locationPoint = new LatLng(BDMapFragment.poiList.get(position).getLatitude(),
                BDMapFragment.poiList.get(position).getLongitude());

        owner.locationText.setText(BDMapFragment.poiList.get(position).getName());
        BDMapFragment.hideKeyboard(BDMapFragment.activity);

        // Cleared so the map move below does not set off a second geocode from the status
        // listener.
        owner.followLocation = false;
        MapHelper.moveToPoint(locationPoint, owner.baiduMap);

        owner.geocodeLocation(locationPoint, BDMapFragment.poiList.get(position).getName(), false);

        // Every read of the tapped result has to come before this clear.
        BDMapFragment.poiList.clear();
        BDMapFragment.switchList(0);
    }
}
