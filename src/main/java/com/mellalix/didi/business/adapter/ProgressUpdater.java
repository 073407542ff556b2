/*
 * Ticks every 100 ms while RobBillAdapter's ticker has a player. It writes the playback position,
 * or the duration when nothing is playing, into the adapter's current length view. It reposts
 * itself through the adapter's handler, and a missing player or any exception ends the loop.
 */
package com.mellalix.didi.business.adapter;

import android.media.MediaPlayer;

class ProgressUpdater implements Runnable {

    final RobBillAdapter owner;

    ProgressUpdater(RobBillAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.mediaPlayer = owner.ticker.getMediaPlayer();
        MediaPlayer mp = owner.mediaPlayer;
        try {
            if (mp != null) {
                int length = 0;
                if (owner.mediaPlayer != null && owner.mediaPlayer.isPlaying()) {
                    length = owner.mediaPlayer.getCurrentPosition();
                } else {
                    length = owner.mediaPlayer.getDuration();
                }
                if (owner.lengthView != null) {
                    owner.lengthView.setText("听听TA的需求" + "(" + owner.formatTime(length) + ")");
                }
                owner.handler.postDelayed(owner.progressTask, 100);
            }
        } catch (Exception e) {

        }
    }
}
