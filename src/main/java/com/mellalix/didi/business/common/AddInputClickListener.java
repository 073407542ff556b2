package com.mellalix.didi.business.common;

import android.view.View;

import com.mellalix.didi.business.R;
import com.mellalix.didi.business.view.BDMapFragment;

class AddInputClickListener implements View.OnClickListener {
	final LocationActivity activity;

	AddInputClickListener(LocationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Tapping the shown place asks for its detail address (door, floor), kept with the place.
		if (!LocationActivity.showAddInput) {
			return;
		}
		if (LocationActivity.selectedLocation == null) {
			LocationActivity.selectedLocation = BDMapFragment.selectedPoi;
		}
		if (LocationActivity.selectedLocation != null) {
			activity.new AddInputDialog(activity, activity.getString(R.string.please_input_addr),
					activity.getString(R.string.location_confirm_btn), activity.getString(R.string.location_cancel_btn),
					activity.getString(R.string.please_input_addr));
		}
	}
}
