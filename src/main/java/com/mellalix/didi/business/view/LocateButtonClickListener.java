package com.mellalix.didi.business.view;

import android.view.View;

class LocateButtonClickListener implements View.OnClickListener {
	final BDMapFragment owner;

	LocateButtonClickListener(BDMapFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// Locates again; the old marker is replaced by the new one.
		owner.requestLocation(false);
	}
}
