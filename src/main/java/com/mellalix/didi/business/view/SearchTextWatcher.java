package com.mellalix.didi.business.view;

import android.text.Editable;
import android.text.TextWatcher;

class SearchTextWatcher implements TextWatcher {
	final BDMapFragment owner;

	SearchTextWatcher(BDMapFragment owner) {
		this.owner = owner;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// A keyword searches near the selected place; an empty box goes back to the map.
		if (s.toString().trim().length() > 0) {
			if (BDMapFragment.selectedPoi != null) {
				owner.initPage();
			}
		} else {
			BDMapFragment.switchList(0);
		}
	}
}
