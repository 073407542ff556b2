/*
 * Refreshes the voice label of OrderDetailForExpress every 100 ms. It fetches the current
 * MediaPlayer from sessionHelper, shows the playback position while audio plays or the full
 * duration otherwise, and then reposts refreshTask on progressHandler.
 */
package com.mellalix.didi.business.center;

import android.media.MediaPlayer;

class ExpressAudioProgressRunnable implements Runnable {

	final OrderDetailForExpress express;

	ExpressAudioProgressRunnable(OrderDetailForExpress express) {
		this.express = express;
	}

	@Override
	public void run() {
		this.express.mediaPlayer = this.express.sessionHelper.getMediaPlayer();
		MediaPlayer player = this.express.mediaPlayer;

		try {
			if (player != null) {
				int currentPositon = 0;
				// 正在播放语音
				if (this.express.mediaPlayer != null
						&& this.express.mediaPlayer.isPlaying()) {
					currentPositon = this.express.mediaPlayer
							.getCurrentPosition();
				} else {
					// 语音未在播放
					currentPositon = this.express.mediaPlayer.getDuration();
				}
				this.express.voiceLength.setText("听听TA的需求("
						+ this.express.formatDuration(currentPositon) + ")");
				// This repost keeps the loop alive. It stops once getMediaPlayer returns null or a
				// call above throws, because the post is then skipped.
				this.express.progressHandler.postDelayed(this.express.refreshTask,
						100);
			}
		} catch (Exception e) {

		}

	}


}
