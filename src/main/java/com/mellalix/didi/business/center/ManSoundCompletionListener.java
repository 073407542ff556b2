/*
 * Playback completion handler that stops and releases the activity's shared player and sets the
 * field to null. The click handler's null check then finds no player to stop.
 */
package com.mellalix.didi.business.center;

import android.media.MediaPlayer;

class ManSoundCompletionListener implements MediaPlayer.OnCompletionListener { final ManSoundClickListener clickListener;ManSoundCompletionListener(ManSoundClickListener listener){clickListener=listener;}
	@Override
	public void onCompletion(MediaPlayer player) {
		//把play关了
		if (clickListener.activity.player != null) {
			clickListener.activity.player.stop();
			clickListener.activity.player.release();
			clickListener.activity.player = null;
		}
	}
}
