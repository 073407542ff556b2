package com.mellalix.didi.business.common;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.mellalix.didi.business.bean.ShopInfo;
import com.mellalix.didi.business.view.BDMapFragment;

class ConfirmClickListener implements View.OnClickListener {
	final LocationActivity activity;

	ConfirmClickListener(LocationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// A picked place wins over the located one; nothing is returned before either exists.
		ShopInfo location = LocationActivity.selectedLocation != null ? LocationActivity.selectedLocation
				: BDMapFragment.selectedPoi;
		if (location == null) {
			return;
		}
		Intent data = new Intent();
		data.putExtra("location_result", location);
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
	}
}
