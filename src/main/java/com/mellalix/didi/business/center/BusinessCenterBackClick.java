/*
 * Makes a click act like the back key by calling the owning activity's onBackPressed.
 */
package com.mellalix.didi.business.center;

import android.view.View;

class BusinessCenterBackClick implements View.OnClickListener {
	final BusinessCenter activity;

	BusinessCenterBackClick(BusinessCenter parent) {
		activity = parent;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
