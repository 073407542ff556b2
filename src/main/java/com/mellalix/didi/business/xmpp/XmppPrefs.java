/*
 * Static helpers that read and write the service name, register id and login tag in the private
 * "xmpp" preferences file. Each save ignores null and writes with commit, which blocks until the
 * value is written. getLoginTag generates and stores a tag on first use, so later calls return
 * that same tag until another value is saved.
 */
package com.mellalix.didi.business.xmpp;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.mellalix.didi.business.security.IdUtils;
import com.mellalix.didi.business.security.TimeUtil;

/**
 * XMPP settings kept in the "xmpp" shared preferences.
 */
public class XmppPrefs {
	
	public static void saveServiceName(Context context, String serviceName) {

		if (serviceName != null) {
			SharedPreferences prefs = context.getSharedPreferences("xmpp", 0);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("servicename", serviceName);
			editor.commit();
		}
		
	}

	public static String getServiceName(Context context) {

		SharedPreferences prefs = context.getSharedPreferences("xmpp", 0);
		// Falls back to a fixed default service name when none has been saved.
		return prefs.getString("servicename", "chat.example");
	}
	
	public static void saveRegisterId(Context context, String value) {
		
		if (value != null) {
			SharedPreferences prefs = context.getSharedPreferences("xmpp", 0);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("registerID", value);
			editor.commit();
		}
	}

	public static String getRegisterId(Context context) {
		
		SharedPreferences prefs = context.getSharedPreferences("xmpp", 0);
		// Returns an empty string when no register id has been saved.
		return prefs.getString("registerID", "");
	}
    /**
     * 保存登陆唯一标识符
     */
    public static void saveLoginTag(Context context, String value) {
        if (value != null) {
            SharedPreferences prefs = context.getSharedPreferences("xmpp", 0);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("loginTag", value);
            editor.commit();
        }
    }
    
    public static String getLoginTag(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("xmpp", 0);
        String loginTag = prefs.getString("loginTag", "");
        // An empty stored tag counts as missing, so after saveLoginTag with an empty value, the
        // next read replaces it with a fresh tag.
        if ("".equals(loginTag)) {
            loginTag = generateLoginTag();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("loginTag", loginTag);
            editor.commit();
        }
        
        Log.d("tag", "xmpp login tag:" + loginTag);
        return loginTag;
    }
    /**
     * 登陆唯一标识符
     */
    public static String generateLoginTag() {
        // Removes every -, space and : from the current time text, then appends the random int
        // with no separator. For example, time text 12-34 56:78 with random 9 gives 123456789.
        String timestamp = TimeUtil.getCurrentTime().replace("-", "").replace(" ", "").replace(":", "");
        int random = IdUtils.randomInt();
        
        return new StringBuilder(timestamp).append(random).toString();
    }
}
