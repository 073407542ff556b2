/*
 * Click handler that only hides the service's floating window, without opening any screen or
 * touching messages or playback.
 */
package com.mellalix.didi.business.sound;

import android.view.View;

/**
 * 【悬浮窗口监听】
 */
class PlayerToggleClickListener implements View.OnClickListener
{
    final SoundReadPlayerService service;
    
    PlayerToggleClickListener(SoundReadPlayerService service)
    {
        this.service = service;
    }
    
    @Override
    public void onClick(View view)
    {
        // 释放浮动窗口
        service.hideFloatWindow();
    }
}
