/*
 * Selects the "woman" sound-broadcast voice when clicked and plays its raw sample as a preview.
 * The sample plays only while the static woman icon is GONE. The MediaPlayer lives in the
 * activity's player field, and SoundCompletionListener clears that field once playback ends.
 */
package com.mellalix.didi.business.center;

import android.media.MediaPlayer;
import android.view.View;

class SoundBroadcastClickListener implements View.OnClickListener {
  final SettingSoundBroadcast broadcast;

  SoundBroadcastClickListener(SettingSoundBroadcast broadcast) {
    this.broadcast = broadcast;
  }

  @Override
  public void onClick(View arg0) {
    broadcast.soundSettings.setSoundBroadcast("woman");
    if (SettingSoundBroadcast.womanIcon.getVisibility() == View.GONE) {
      if (broadcast.player != null) {
        // Stops and releases any sample still playing before the field is overwritten with a new player.
        broadcast.player.stop();
        broadcast.player.release();
      }
      try {
        // The raw sample is looked up by name at run time; if create returns null, start throws
        // and the catch absorbs it, and the voice stays selected.
        int id =
            broadcast.getResources().getIdentifier("woman", "raw", broadcast.getPackageName());
        broadcast.player = MediaPlayer.create(broadcast.getApplicationContext(), id);
        broadcast.player.start();
        broadcast.player.setOnCompletionListener(new SoundCompletionListener(this));
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    broadcast.showWomanVoice();
  }
}
