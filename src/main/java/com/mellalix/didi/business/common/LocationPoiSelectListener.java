package com.mellalix.didi.business.common;

import com.mellalix.didi.business.bean.ShopInfo;
import com.mellalix.didi.business.view.BDMapFragment;

class LocationPoiSelectListener implements BDMapFragment.PoiSelectListener {
	final LocationActivity activity;

	LocationPoiSelectListener(LocationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPoiSelected(ShopInfo shopInfo) {
		LocationActivity.selectedLocation = shopInfo;
	}
}
