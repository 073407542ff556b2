package com.mellalix.didi.business.util;

import android.content.Context;

/** App-wide flag: a demand voice is being played. */
public class VoiceStateUtil {

	public static void setVoicePlaying(Context context, boolean playing) {
		context.getSharedPreferences("voice_state", Context.MODE_PRIVATE).edit()
				.putBoolean("voice_playing", playing).commit();
	}
}
