/*
 * On a player error, clears the voice-playing flag, stops the player through stopPlayer instead of
 * releasePlayerAndDelay, and marks the service not started.
 */
package com.mellalix.didi.business.sound;

import android.media.MediaPlayer;

import com.mellalix.didi.business.util.VoiceStateUtil;

class ResetErrorListener implements MediaPlayer.OnErrorListener
{
    final SoundReadPlayerService service;
    
    ResetErrorListener(SoundReadPlayerService service)
    {
        this.service = service;
    }
    
    @Override
    public boolean onError(MediaPlayer mediaplayer, int i, int j)
    {
        VoiceStateUtil.setVoicePlaying(service.getApplicationContext(), false);
        service.stopPlayer();
        service.started = false;
        // False leaves the error unhandled, so MediaPlayer also calls any completion listener set
        // on this player.
        return false;
    }
}
