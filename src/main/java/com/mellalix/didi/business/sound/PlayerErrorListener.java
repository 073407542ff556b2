/*
 * On a player error, runs the same steps as normal completion: clears the voice-playing flag,
 * calls releasePlayerAndDelay and marks the service not started.
 */
package com.mellalix.didi.business.sound;

import android.media.MediaPlayer;

import com.mellalix.didi.business.util.VoiceStateUtil;

class PlayerErrorListener implements MediaPlayer.OnErrorListener
{
    final SoundReadPlayerService service;
    
    PlayerErrorListener(SoundReadPlayerService service)
    {
        this.service = service;
    }
    
    @Override
    public boolean onError(MediaPlayer mediaplayer, int i, int j)
    {
        VoiceStateUtil.setVoicePlaying(service.getApplicationContext(), false);
        service.releasePlayerAndDelay();
        service.started = false;
        // Returning false tells MediaPlayer the error was not handled, so it goes on to call the
        // completion listener if one is set.
        return false;
    }
}
