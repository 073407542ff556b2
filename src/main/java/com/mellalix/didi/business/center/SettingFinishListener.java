/*
 * Handles a click by calling finish on the Setting activity it was built with.
 */
package com.mellalix.didi.business.center;

import android.view.View;

class SettingFinishListener implements View.OnClickListener { final Setting activity;SettingFinishListener(Setting act){activity=act;}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
