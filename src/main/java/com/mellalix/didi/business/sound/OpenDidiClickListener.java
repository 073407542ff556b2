/*
 * Click handler on the floating window that opens the order screen, clears unread messages and
 * then removes the floating window through the service.
 */
package com.mellalix.didi.business.sound;

import android.content.Intent;
import android.view.View;

import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.center.DidiActivity;

/**
 * 【点击后打开DidiActivity并隐藏悬浮窗口】
 */
class OpenDidiClickListener implements View.OnClickListener
{
    final SoundReadPlayerService service;
    
    OpenDidiClickListener(SoundReadPlayerService service)
    {
        this.service = service;
    }
    
    @Override
    public void onClick(View view)
    {
        // 跳转到订单界面
        Intent intent = new Intent(BusinessApplication.getInstance(), DidiActivity.class);
        // The application context is not an activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK; without the flag Android refuses the launch.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BusinessApplication.getInstance().startActivity(intent);
        
        // 清空未读消息
        BusinessApplication.getInstance().clearMessages();
        
        // 删除悬浮窗口
        service.hideFloatWindow();
    }
}
