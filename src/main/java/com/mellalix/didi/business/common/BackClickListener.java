package com.mellalix.didi.business.common;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	final LocationActivity activity;

	BackClickListener(LocationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Same as the back key: an open search list is closed first.
		activity.onBackPressed();
	}
}
