package com.mellalix.didi.business.security;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.mellalix.didi.business.BusinessApplication;

/**
 * Identity of this device sent with login and registration: the IMEI where the phone gives it,
 * otherwise the Android id.
 */
public class DeviceInfo {

	public static String getImei() {
		Context context = BusinessApplication.getInstance();
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				id = tm.getDeviceId();
			}
		} catch (RuntimeException e) {
			// no permission or no telephony
		}
		if (id == null || id.length() == 0) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return id == null ? "" : id;
	}

	/** The device id registration sends (as "imei"). */
	public static String getInfo() {
		return getImei();
	}
}
