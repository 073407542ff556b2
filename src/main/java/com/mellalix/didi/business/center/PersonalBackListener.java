/*
 * Handles a click by passing the account screen through its normal back handling via
 * onBackPressed.
 */
package com.mellalix.didi.business.center;

import android.view.View;

class PersonalBackListener implements View.OnClickListener { final PersonalSettingAccount activity;PersonalBackListener(PersonalSettingAccount act){activity=act;}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	} 
}
