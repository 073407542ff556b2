/*
 * Base of the settings chain: lazily caches the default SharedPreferences of the application
 * context, writes single keys with commit, and posts delayed messages to an optional Handler.
 */
package com.normetix.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

//设置基类
public class SettingsBase {
    public static final String TAG = SettingsBase.class.getCanonicalName();
    protected Context context;
    //设置的首选项
    protected SharedPreferences preferences;
    private Handler handler;

    public SharedPreferences getPreferences() {
        // context must be set before the first call, since the cached instance is created from it
        // only once.
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        }
        return preferences;
    }

    //保存boolean类型的数值
    public void putBoolean(String pref, boolean value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putBoolean(pref, value);
        // commit writes synchronously; its boolean result is discarded.
        editor.commit();
    }

    //保存float类型的数值
    public void putFloat(String pref, float value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putFloat(pref, value);
        editor.commit();
    }

    //发送延时的message
    public void sendDelayedMessage(int msg, int delay, String... data) {
        // With no handler the message is dropped silently.
        if (handler == null) {
            return;
        }

        Message message = new Message();
        message.what = msg;
        // Strings go into a Bundle as data0, data1 and so on, e.g. ("a", "b") gives data0=a and
        // data1=b; with no strings no Bundle is attached.
        if (data != null && data.length != 0) {
            Bundle bundle = new Bundle();
            for (int i = 0; i < data.length; i++) {
                bundle.putString("data" + i, data[i]);
            }
            message.setData(bundle);
        }
        handler.sendMessageDelayed(message, delay);
    }
}
