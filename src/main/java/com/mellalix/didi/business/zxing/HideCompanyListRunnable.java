/*
 * Deferred step of hideCompanyList: hides the company list once the 300 ms slide-out animation has
 * had time to run.
 */
package com.mellalix.didi.business.zxing;

import android.view.View;

class HideCompanyListRunnable implements Runnable {
	final EnteringOrder activity;

	HideCompanyListRunnable(EnteringOrder activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.companyListLayout.setVisibility(View.GONE);
	}
}
