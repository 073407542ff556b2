/*
 * Handles a click by calling finish on the SettingGuanyu activity passed to its constructor.
 */
package com.mellalix.didi.business.center;

import android.view.View;

class GuanyuFinishListener implements View.OnClickListener { final SettingGuanyu activity;GuanyuFinishListener(SettingGuanyu act){activity=act;}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
