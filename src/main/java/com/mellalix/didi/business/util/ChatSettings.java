package com.mellalix.didi.business.util;

import android.content.Context;

/** App-wide chat flags: a sound is playing, sending is allowed. */
public class ChatSettings {

	private static final String PREFS = "chat_settings";

	public static void setSoundPlaying(Context context, boolean playing) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("sound_playing", playing).commit();
	}

	public static void setSendEnabled(Context context, boolean enabled) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("send_enabled", enabled).commit();
	}
}
