/*
 * Thread that restarts the app with the reporter's context inside its own Looper.
 */
package com.mellalix.didi.business;

import android.os.Looper;

class CrashLogThread extends Thread {
	final CrashReporter crashReporter;

	CrashLogThread(CrashReporter reporter) {
		super();
		this.crashReporter = reporter;
	}

	public void run() {
		Looper.prepare();
		ActivityStack.restartApp(crashReporter.context);
		Looper.loop();
	}
}
