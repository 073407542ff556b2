/*
 * Makes a click on the wallet screen's back control behave like the back key by calling
 * onBackPressed.
 */
package com.mellalix.didi.business.center;

import android.view.View;

class BusinessCenterWalletBackClick implements View.OnClickListener {
	final BusinessCenterWallet activity;

	BusinessCenterWalletBackClick(BusinessCenterWallet parent) {
		activity = parent;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
