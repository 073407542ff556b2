/*
 * Closes the scanning screen when its title-bar back button is tapped, by finishing the activity
 * without setting a result.
 */
package com.mellalix.didi.business.zxing;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	final MipcaActivityCapture activity;

	BackClickListener(MipcaActivityCapture activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
