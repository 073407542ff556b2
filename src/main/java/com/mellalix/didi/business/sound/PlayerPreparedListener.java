/*
 * Sets the service's shared started flag to true once the MediaPlayer reports that preparation is
 * done; the completion and error listeners set it back to false.
 */
package com.mellalix.didi.business.sound;

import android.media.MediaPlayer;

class PlayerPreparedListener implements MediaPlayer.OnPreparedListener
{
    final SoundReadPlayerService service;
    
    PlayerPreparedListener(SoundReadPlayerService service)
    {
        this.service = service;
    }
    
    @Override
    public void onPrepared(MediaPlayer mediaplayer)
    {
        // 标志播放器已经准备好
        service.started = true;
    }
}
