/*
 * Handles a click by calling finish on the SettingGuanyu activity it was built with.
 */
package com.mellalix.didi.business.center;

import android.view.View;

class GuanyuBackListener implements View.OnClickListener { final SettingGuanyu activity;GuanyuBackListener(SettingGuanyu act){activity=act;}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
