/*
 * Handles a shake on the lottery screen. It hides the bottom layout and, when the reset handler
 * exists, plays the shake animation, stops the sensor and vibrates. It then plays a raw shake
 * sound and schedules a reset message two seconds later.
 */
package com.mellalix.didi.business.center;

import android.media.MediaPlayer;
import android.os.Message;
import android.view.View;

import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.security.ShakeSensorManager;

class ShakeSoundListener implements ShakeSensorManager.ShakeListener { final SearchShakeLottery activity;ShakeSoundListener(SearchShakeLottery act){activity=act;}

	@Override
	public void onShake() {
		BusinessApplication.debugMode = false;
		activity.bottomLayout.setVisibility(View.INVISIBLE);
		if (activity.resetHandler != null) {
			
			activity.leftShakeImage.startAnimation(activity.shakeAnimation);
			// After the sensor is stopped here, it sends no more shake events until something
			// restarts it.
			activity.sensorManager.stop();
			activity.vibrateShake();
			Message msg = activity.resetHandler.obtainMessage();
			msg.arg1 = 0;
			int s = activity.getResources().getIdentifier("shake_sound_male", "raw",
					activity.getPackageName());
			// The previous player is released and cleared before a new one is created, so the
			// earlier clip does not keep its resources.
			if (activity.soundPlayer != null) {
				activity.soundPlayer.release();
				activity.soundPlayer = null;
			}
			activity.soundPlayer = MediaPlayer.create(activity.getApplicationContext(), s);
			activity.soundPlayer.start();
			// The message carries arg1 = 0 and is delivered after 2000 ms.
			activity.resetHandler.sendMessageDelayed(msg, 2000L);
		}
	}
}
