/*
 * Writes one entry into the device call log through the shared resolver, storing the given number
 * with a fixed "999+" prefix and marking the entry as new.
 */
package com.ixberia.core.calllog;

import android.content.ContentValues;
import android.provider.CallLog;

public class CallLogWriter extends ResolverHolder {

	public void insertCallLog(int type,  String number, String name,  long time, long duration) {
		ContentValues values = new ContentValues();
		values.put(CallLog.Calls.TYPE, type);
		values.put(CallLog.Calls.NUMBER, "999+"+number );
		values.put(CallLog.Calls.DATE, time);
		values.put(CallLog.Calls.CACHED_NAME, name);
		values.put(CallLog.Calls.NEW, "1");
		values.put(CallLog.Calls.DURATION, duration);
		getResolver().insert(CallLog.Calls.CONTENT_URI, values);
	}
	
}
