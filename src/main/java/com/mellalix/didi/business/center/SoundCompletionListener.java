/*
 * When the preview sample finishes, stops and releases the player stored on the activity reached
 * through the click listener, then nulls the field so the next click builds a fresh one.
 */
package com.mellalix.didi.business.center;

import android.media.MediaPlayer;

class SoundCompletionListener implements MediaPlayer.OnCompletionListener {
  final SoundBroadcastClickListener clickListener;

  SoundCompletionListener(SoundBroadcastClickListener listener) {
    this.clickListener = listener;
  }

  @Override
  public void onCompletion(MediaPlayer player) {
    if (clickListener.broadcast.player != null) {
      clickListener.broadcast.player.stop();
      clickListener.broadcast.player.release();
      clickListener.broadcast.player = null;
    }
  }
}
