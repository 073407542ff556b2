/*
 * Handles a click by passing the Setting screen through its normal back handling via
 * onBackPressed.
 */
package com.mellalix.didi.business.center;

import android.view.View;

class SettingBackListener implements View.OnClickListener { final Setting activity;SettingBackListener(Setting act){activity=act;}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}

}
