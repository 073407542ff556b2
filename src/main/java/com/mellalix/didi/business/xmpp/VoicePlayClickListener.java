/*
 * Click listener that stops current playback, attaches the adapter's media player listener to the
 * clicked view's play animation, and plays the given path. Unlike VoiceItemClickListener, it
 * changes no read state.
 */
package com.mellalix.didi.business.xmpp;

import android.view.View;

import com.mellalix.didi.business.R;

class VoicePlayClickListener implements View.OnClickListener
{
  final ChatMessageAdapter adapter;
  private final String path;

  VoicePlayClickListener(ChatMessageAdapter adapter, String path)
  {
    this.adapter = adapter;
    this.path = path;
  }

  public void onClick(View view)
  {
    this.adapter.mediaPlayer.stop();
    CycleLoading cycleLoading = (CycleLoading)view.findViewById(R.id.iv_chatactivity_msg_sound_play);
    this.adapter.mediaPlayer.addMediaPlayerListener(this.adapter.mediaPlayerListener, cycleLoading);
    this.adapter.mediaPlayer.start(this.path);
  }
}
