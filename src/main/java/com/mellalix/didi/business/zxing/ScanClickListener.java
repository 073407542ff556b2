/*
 * Opens the scanner with request code 20, the code EnteringOrder.onActivityResult checks for. It
 * also hides the company list at once, with no animation.
 */
package com.mellalix.didi.business.zxing;

import android.content.Intent;
import android.view.View;

class ScanClickListener implements View.OnClickListener {
	final EnteringOrder activity;

	ScanClickListener(EnteringOrder activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent openCameraIntent = new Intent(activity,
				MipcaActivityCapture.class);
		activity.startActivityForResult(openCameraIntent,
				20);
		activity.companyListLayout.setVisibility(View.GONE);
	}
}
