/*
 * Title-bar cancel handler for the order entry screen: reports result code 20 to the caller, then
 * finishes.
 */
package com.mellalix.didi.business.zxing;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

	final EnteringOrder activity;

	CancelClickListener(EnteringOrder activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setResult(20);
		activity.finish();
	}
}
