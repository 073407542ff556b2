/*
 * Starts SoundReadPlayerService with the message as the "player_sid" extra; calling it again while
 * the service runs hands a new intent to the same running service.
 */
package com.mellalix.didi.business.sound;

import android.content.Context;
import android.content.Intent;

/**
 * 用于启动语音播放服务
 * 
 */
public class SoundReadLauncher
{
    /**
     * 开始播放
     * @param context
     * @param message
     */
    public static void start(Context context, String message)
    {
        // 启动播放器
        Intent intent = new Intent();
        intent.setClass(context, SoundReadPlayerService.class);
        intent.putExtra("player_sid", message);
        context.startService(intent);
    }
}
