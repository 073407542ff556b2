/*
 * Callback CrashReporter invokes on a crash, before it logs and restarts.
 */
package com.mellalix.didi.business;

public interface CrashListener {

	void onCrash();

}
