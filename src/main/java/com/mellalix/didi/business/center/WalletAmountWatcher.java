/*
 * Removes leading zeros from the wallet amount field as the user types. The activity's loaded flag
 * is raised while the text is rewritten, so the callback that setText sets off skips its work
 * instead of looping.
 */
package com.mellalix.didi.business.center;

import android.text.Editable;
import android.text.TextWatcher;

class WalletAmountWatcher implements TextWatcher {
	final BusinessCenterWallet activity;

	WalletAmountWatcher(BusinessCenterWallet parent) {
		activity = parent;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (!activity.loaded) {
			activity.moneyEdit.getText().toString().trim().equals("");
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (!activity.loaded) {
			String str = activity.moneyEdit.getText().toString().trim();
			if (str.length() > 0) {
				activity.loaded = true;

				// strip leading zeros
				str = str.replaceAll("^(0+)", "");
				// For example, "007" becomes "7", "0.5" becomes ".5" and "0" becomes ""; the
				// cursor is then put at the end.
				activity.moneyEdit.setText(str);

				activity.loaded = false;
				activity.moneyEdit.setSelection(str.length());
			}
		}
	}
}
