/*
 * Gates android.util.Log calls by a fixed private level: verbose needs 5, debug 4, warn 2 and
 * error 1, so at level 1 only the two error methods write anything.
 */
package com.normetix.utils;

import android.util.Log;

public class AppLog {
	private static int logLevel = 1;

	public static void verbose(final String tag, final String msg) {
		if (logLevel >= 5) {
			Log.v(tag, msg);
		}

	}

	public static void debug(final String tag, final String msg) {
		if (logLevel >= 4) {
			Log.d(tag, msg);
		}
	}

	public static void warn(final String tag, final String msg) {
		if (logLevel >= 2) {
			Log.w(tag, msg);
		}
	}

	public static void error(final String tag, final String msg) {
		if (logLevel >= 1) {
			Log.e(tag, msg);
		}
	}

	public static void errorWithThrowable(final String tag, final String msg,
			final Throwable throwable) {
		if (logLevel >= 1) {
			Log.e(tag, msg, throwable);
		}
	}
}
