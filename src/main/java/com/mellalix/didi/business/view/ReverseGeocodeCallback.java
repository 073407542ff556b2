package com.mellalix.didi.business.view;

import com.baidu.mapapi.search.core.PoiInfo;
import com.mellalix.didi.business.bean.ShopInfo;
import com.mellalix.didi.business.util.MapHelper;

import java.util.ArrayList;
import java.util.List;

class ReverseGeocodeCallback implements MapHelper.GeocodeListener {
    final BDMapFragment owner;
    /**
     * True when the lookup followed a move of the map; false when a search result was picked.
     */
    private final boolean followLocation;

    ReverseGeocodeCallback(BDMapFragment owner, boolean followLocation) {
        this.owner = owner;
        this.followLocation = followLocation;
    }

    @Override
    public void onGeocodeSuccess(ShopInfo location, List<PoiInfo> pois) {
        // The place described becomes the selection, and the POIs around it fill the list.
        BDMapFragment.selectedPoi = location;
        if (owner.locationText != null) {
            owner.locationText.setText(location.getName());
        }
        owner.pois = new ArrayList<PoiInfo>(pois);
        if (BDMapFragment.poiListView != null) {
            owner.updatePoiList(owner.pois, 0);
        }
        if (owner.poiSelectListener != null) {
            owner.poiSelectListener.onPoiSelected(location);
        }
        BDMapFragment.handler.sendEmptyMessage(0);
    }

    @Override
    public void onGeocodeFailure() {
        BDMapFragment.handler.sendEmptyMessage(0);
    }
}
