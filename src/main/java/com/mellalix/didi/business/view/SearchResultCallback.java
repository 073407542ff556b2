/*
 * Receives the results of a POI search for the map fragment and refreshes its city POI list.
 */
package com.mellalix.didi.business.view;

import com.mellalix.didi.business.R;
import com.mellalix.didi.business.bean.ShopInfo;
import com.mellalix.didi.business.util.MapHelper;

import java.util.ArrayList;
import java.util.List;

class SearchResultCallback implements MapHelper.PoiSearchCallback {
    final BDMapFragment owner;

    SearchResultCallback(BDMapFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSearchSuccess(List<ShopInfo> shopInfoList) {
        // Results are only applied while the search box still holds non-blank text, so a search
        // that returns after the box is cleared changes nothing.
        if (BDMapFragment.searchEdit.getText().toString().trim().length() > 0) {
            if (BDMapFragment.poiList == null) {
                BDMapFragment.poiList = new ArrayList<>();
            }
            // The list is emptied and refilled in place rather than replaced.
            BDMapFragment.poiList.clear();
            BDMapFragment.poiList.addAll(shopInfoList);
            owner.updateCityPoiList();
        }
    }

    @Override
    public void onSearchFailure() {
        BDMapFragment.showToast(owner.getString(R.string.no_result), LoadingToast.ToastState.LOAD_FAILURE);
        if (BDMapFragment.poiList != null) {
            BDMapFragment.poiList.clear();
        }
        owner.updateCityPoiList();
    }
}
