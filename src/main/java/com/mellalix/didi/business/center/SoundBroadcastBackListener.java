/*
 * Handles a click by calling finish on the SettingSoundBroadcast activity it was built with.
 */
package com.mellalix.didi.business.center;

import android.view.View;

class SoundBroadcastBackListener implements View.OnClickListener { final SettingSoundBroadcast activity;SoundBroadcastBackListener(SettingSoundBroadcast act){activity=act;}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
