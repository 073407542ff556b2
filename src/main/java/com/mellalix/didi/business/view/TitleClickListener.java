package com.mellalix.didi.business.view;

import android.view.View;

class TitleClickListener implements View.OnClickListener {
	final InvitePersonInformation activity;

	TitleClickListener(InvitePersonInformation activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The title's back button closes the screen the same way as the back key.
		activity.finishWithResult();
	}
}
