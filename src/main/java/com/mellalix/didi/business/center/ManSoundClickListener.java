/*
 * Handles a click that saves "man" as the voice choice. When the man tick is hidden, it also plays
 * the matching raw sound clip. It then shows the tick.
 */
package com.mellalix.didi.business.center;

import android.media.MediaPlayer;
import android.view.View;

class ManSoundClickListener implements View.OnClickListener { final SettingSoundBroadcast activity;ManSoundClickListener(SettingSoundBroadcast act){activity=act;}

	@Override
	public void onClick(View v) {
		activity.soundSettings.setSoundBroadcast("man");
		// 再次点击的不起作用
		if(SettingSoundBroadcast.manIcon.getVisibility() == View.GONE){
			// Any earlier player is stopped and released before being replaced, so only one clip
			// plays at a time.
			if (activity.player != null) {
				activity.player.stop();
				activity.player.release();
			}
			// 拿到语音文件
			try {
				// A failure while looking up, creating or starting the clip is caught and printed,
				// and the tick is still shown.
				int s = activity.getResources().getIdentifier("man", "raw",
						activity.getPackageName());
				activity.player = MediaPlayer.create(activity.getApplicationContext(), s);
				activity.player.start();
				// After playback, the completion listener releases the player and clears the
				// field.
				activity.player.setOnCompletionListener(new ManSoundCompletionListener(this));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// 如果选定如下项则显示√
		activity.showManVoice();
	}

}
