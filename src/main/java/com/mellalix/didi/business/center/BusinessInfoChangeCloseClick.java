/*
 * Closes the info editing screen. It first dismisses the photo popup when one exists, so no window
 * stays attached to the finished activity.
 */
package com.mellalix.didi.business.center;

import android.view.View;

class BusinessInfoChangeCloseClick implements View.OnClickListener {
	final BusinessInfoChangeAct activity;

	BusinessInfoChangeCloseClick(BusinessInfoChangeAct owner) {
		activity = owner;
	}

	@Override
	public void onClick(View v) {
		if (activity.photoPopup != null) {
			activity.photoPopup.dismiss();
		}
		activity.finish();
	}
}
