/*
 * Location callback for the map fragment. When a point arrives it closes the fragment's location
 * dialog, stores a copy of the point as the selected place and puts a marker there. The flag given
 * at construction decides what happens first: true re-enables the search box, false removes the
 * previous marker, or clears the whole map when there is none.
 */
package com.mellalix.didi.business.view;

import com.mellalix.didi.business.R;
import com.mellalix.didi.business.bean.ShopInfo;
import com.mellalix.didi.business.util.MapHelper;

class MapAddressCallback implements MapHelper.LocationListener {
    final BDMapFragment owner;
    private final boolean enableOnSuccess;

    MapAddressCallback(BDMapFragment owner, boolean enableOnSuccess) {
        this.owner = owner;
        this.enableOnSuccess = enableOnSuccess;
    }

    @Override
    public void onLocationChanged(ShopInfo point) {
        if (BDMapFragment.locationDialog != null && BDMapFragment.locationDialog.isShowing()) {
            BDMapFragment.locationDialog.dismiss();
            // The static dialog reference is cleared so a later callback does not dismiss it
            // again.
            BDMapFragment.locationDialog = null;
        }

        BDMapFragment.selectedPoi = (ShopInfo) point.clone();
        if (enableOnSuccess) {
            BDMapFragment.searchEdit.setEnabled(true);
        } else {
            if (owner.marker != null) {
                owner.marker.remove();
            } else {
                owner.baiduMap.clear();
            }
        }
        owner.marker = MapHelper.addMarker(BDMapFragment.selectedPoi.getLatitude(),
                BDMapFragment.selectedPoi.getLongitude(), R.drawable.point, owner.baiduMap, 0, true);
    }

    @Override
    public void onLocationUnavailable() {
    }

    @Override
    public void onLocationRefresh() {
    }
}
