/*
 * Opens the BusinessCenterWallet screen from the business center with an explicit intent. The
 * center activity is not finished, so back returns to it.
 */
package com.mellalix.didi.business.center;

import android.content.Intent;
import android.view.View;

class BusinessCenterWalletClick implements View.OnClickListener {
	final BusinessCenter activity;

	BusinessCenterWalletClick(BusinessCenter parent) {
		activity = parent;
	}

	@Override
	public void onClick(View v) {
		final Intent intent = new Intent(activity, BusinessCenterWallet.class);
		activity.startActivity(intent);
	}
}
