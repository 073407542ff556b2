/*
 * Stops the service only if its player field is still null when this runs, so a player created in
 * the meantime keeps the service alive.
 */
package com.mellalix.didi.business.sound;

/**
 * 播放器不存在时停止服务
 * 
 */
class ServiceStopRunnable implements Runnable
{
    final SoundReadPlayerService service;
    
    ServiceStopRunnable(SoundReadPlayerService service)
    {
        this.service = service;
    }
    
    @Override
    public void run()
    {
        if (service.player == null)
        {
            // 释放自己
            service.stopSelf();
        }
    }
}
