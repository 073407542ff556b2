/*
 * Handles a click by storing "close" as the voice choice in the activity's sound settings, then
 * refreshing the display through a static method.
 */
package com.mellalix.didi.business.center;

import android.view.View;

class CloseSoundClickListener implements View.OnClickListener { final SettingSoundBroadcast activity;CloseSoundClickListener(SettingSoundBroadcast act){activity=act;}

	@Override
	public void onClick(View v) {
		activity.soundSettings.setSoundBroadcast("close");
		SettingSoundBroadcast.showCloseVoice();
	}

}
