/*
 * Updates OrderDetailForOther's voice label every 100 ms. It shows the playback position while
 * audio plays, or the full duration when it does not, then reposts refreshRunnable on handler10.
 */
package com.mellalix.didi.business.center;

import android.media.MediaPlayer;

class OtherAudioProgressRunnable implements Runnable {

	final OrderDetailForOther other;

	OtherAudioProgressRunnable(OrderDetailForOther other) {
		this.other = other;
	}

	@Override
	public void run() {
		this.other.mediaPlayer = this.other.audioHelper.getMediaPlayer();
		MediaPlayer player = this.other.mediaPlayer;

		try {
			if (player != null) {
				int currentPositon = 0;
				// 正在播放语音
				if (this.other.mediaPlayer != null
						&& this.other.mediaPlayer.isPlaying()) {
					currentPositon = this.other.mediaPlayer
							.getCurrentPosition();
				} else {
					// 语音未在播放
					currentPositon = this.other.mediaPlayer.getDuration();
				}
				this.other.voiceLengthText.setText("听听TA的需求("
						+ this.other.formatDuration(currentPositon) + ")");
				// The loop ends when audioHelper returns no MediaPlayer or a call above throws,
				// because the repost is then skipped.
				this.other.handler10.postDelayed(this.other.refreshRunnable,
						100);
			}
		} catch (Exception e) {

		}

	}


}
