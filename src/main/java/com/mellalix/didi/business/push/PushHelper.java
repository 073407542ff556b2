/*
 * Static entry points that wrap JPushInterface calls. Each call that needs alias, tag or time
 * settings builds a new PushSettings, so nothing carries over between calls.
 */
package com.mellalix.didi.business.push;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

public class PushHelper {

    /**
     * Applies the alias and tags of a fresh PushSettings, which are an empty alias and an empty
     * set, and then stops push.
     */
    public static void start(Context context) {
        PushSettings settings = new PushSettings(context);
        settings.applyAliasAndTags();
        stop(context);
    }

    public static void register(Context context, String alias, String tag) {
        if (context != null) {
            PushSettings settings = new PushSettings(context);
            settings.setAlias(alias, tag);
            // Limits JPush to showing the latest 3 notifications.
            settings.setNotificationNumber(3);
        }
    }

    public static void init(Context context) {
        JPushInterface.init(context);
    }

    public static void resume(Context context) {
        JPushInterface.resumePush(context);
    }

    public static void stop(Context context) {
        JPushInterface.stopPush(context);
    }

    public static void setPushTimeRange(Context context, int hourStart, int hourEnd) {
        PushSettings settings = new PushSettings(context);
        settings.setPushTime(hourStart, hourEnd);
    }

    public static void setDebugMode(boolean debug) {
        JPushInterface.setDebugMode(debug);
    }

}
