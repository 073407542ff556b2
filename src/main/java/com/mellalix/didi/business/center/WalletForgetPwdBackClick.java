/*
 * Makes a click on the forgot-password screen's back control behave like the back key via
 * onBackPressed.
 */
package com.mellalix.didi.business.center;

import android.view.View;

class WalletForgetPwdBackClick implements View.OnClickListener {
	final WalletForgetPwd activity;

	WalletForgetPwdBackClick(WalletForgetPwd parent) {
		activity = parent;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
