/*
 * Compares the address typed into phoneEdit with the email in the saved business info. Only on an
 * exact match does it ask the activity to send a verification code with code 1. An empty field or
 * a different address shows a toast instead.
 */
package com.mellalix.didi.business.center;

import android.view.View;
import android.widget.Toast;

import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.R;

class WalletForgetPwdVerifyClick implements View.OnClickListener {
	final WalletForgetPwd activity;

	WalletForgetPwdVerifyClick(WalletForgetPwd parent) {
		activity = parent;
	}

	@Override
	public void onClick(View v) {
		final String email = activity.phoneEdit.getText().toString().trim();
		if (email.length() > 0) {
			final String bindingEmail = BusinessApplication.getInstance().getBusinessInfo()
					.getEmail();
			if (!bindingEmail.equals(email)) {
				Toast.makeText(activity, activity.getString(R.string.feibangding), Toast.LENGTH_SHORT)
						.show();
			}
			else {
				activity.sendVerifyCode(1);
			}
		} else {
			Toast.makeText(activity, activity.getString(R.string.please_input_email), Toast.LENGTH_SHORT)
					.show();
		}
	}
}
