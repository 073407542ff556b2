package com.mellalix.didi.business.view;

import android.view.View;

class SearchEditClickListener implements View.OnClickListener {
	final BDMapFragment owner;

	SearchEditClickListener(BDMapFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// Tapping a box that already holds a keyword searches again and shows the result list.
		if (BDMapFragment.selectedPoi != null && BDMapFragment.searchEdit.getText().toString().trim().length() > 0) {
			owner.initPage();
		}
	}
}
