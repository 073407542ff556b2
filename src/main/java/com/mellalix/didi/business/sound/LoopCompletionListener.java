/*
 * Handles the end of a looped sound: while the application reports itself active, the service's
 * player is started again from the completion callback; otherwise the service stops its player.
 */
package com.mellalix.didi.business.sound;

import android.media.MediaPlayer;

import com.mellalix.didi.business.BusinessApplication;

/**
 * 播放完毕事件处理
 * 
 */
class LoopCompletionListener implements MediaPlayer.OnCompletionListener
{
    final SoundReadPlayerService service;
    
    LoopCompletionListener(SoundReadPlayerService service)
    {
        this.service = service;
    }
    
    /**
     * A restart from here replays the same player, so the loop continues only as long as the
     * active check keeps passing at each completion.
     */
    @Override
    public void onCompletion(MediaPlayer mediaplayer)
    {
        // 应用程序是否活跃
        if (BusinessApplication.getInstance().isActive())
        {
            // 应用程序活跃，重复播放
            service.player.start();
        }
        else
        {
            // 应用程序不活跃，释放播放器
            service.stopPlayer();
        }
    }
}
