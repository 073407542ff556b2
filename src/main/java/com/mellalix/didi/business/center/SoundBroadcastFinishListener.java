/*
 * Handles a click by calling finish on the SettingSoundBroadcast activity passed to its
 * constructor.
 */
package com.mellalix.didi.business.center;

import android.view.View;

class SoundBroadcastFinishListener implements View.OnClickListener { final SettingSoundBroadcast activity;SoundBroadcastFinishListener(SettingSoundBroadcast act){activity=act;}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
