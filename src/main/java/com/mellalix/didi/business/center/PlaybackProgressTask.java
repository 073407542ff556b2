/*
 * UI task that reschedules itself to update the voice label every 100 ms. While the player is
 * playing it shows the current position, otherwise the total duration, formatted by formatDuration
 * inside a fixed label. Rescheduling stops once the helper returns no player or any call throws.
 */
package com.mellalix.didi.business.center;

import android.media.MediaPlayer;

class PlaybackProgressTask implements Runnable {
    final NeedDetailActivity activity;

    PlaybackProgressTask(NeedDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.mediaPlayer = activity.helper.getMediaPlayer();
        MediaPlayer player = activity.mediaPlayer;
        try {
            if (player != null) {
                int currentDuration;
                if (activity.mediaPlayer != null && activity.mediaPlayer.isPlaying())
                    currentDuration = activity.mediaPlayer.getCurrentPosition();
                else {
                    currentDuration = activity.mediaPlayer.getDuration();
                }
                activity.voiceLengthText.setText("\u542c\u542cTA\u7684\u9700\u6c42(" +
                        activity.formatDuration(currentDuration) + ")");
                // Reposts refreshTask itself, which keeps the loop running until a run finds no
                // player.
                activity.uiHandler.postDelayed(activity.refreshTask, 100);
            }
        } catch (Exception e) {

        }
    }
}
