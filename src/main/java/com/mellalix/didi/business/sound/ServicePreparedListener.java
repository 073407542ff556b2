/*
 * Sets the service's shared started flag once the MediaPlayer has prepared; the body is the same
 * as PlayerPreparedListener.
 */
package com.mellalix.didi.business.sound;

import android.media.MediaPlayer;

class ServicePreparedListener implements MediaPlayer.OnPreparedListener
{
    final SoundReadPlayerService service;
    
    ServicePreparedListener(SoundReadPlayerService service)
    {
        this.service = service;
    }
    
    @Override
    public void onPrepared(MediaPlayer mediaplayer)
    {
        service.started = true;
    }
}
