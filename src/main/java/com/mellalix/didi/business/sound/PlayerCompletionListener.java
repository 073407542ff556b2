/*
 * When a playback finishes, clears the shared voice-playing flag, calls the service's
 * releasePlayerAndDelay and then marks the service as not started.
 */
package com.mellalix.didi.business.sound;

import android.media.MediaPlayer;

import com.mellalix.didi.business.util.VoiceStateUtil;

class PlayerCompletionListener implements MediaPlayer.OnCompletionListener
{
    final SoundReadPlayerService service;
    
    PlayerCompletionListener(SoundReadPlayerService service)
    {
        this.service = service;
    }
    
    @Override
    public void onCompletion(MediaPlayer mediaplayer)
    {
        VoiceStateUtil.setVoicePlaying(service.getApplicationContext(), false);
        service.releasePlayerAndDelay();
        service.started = false;
    }
}
