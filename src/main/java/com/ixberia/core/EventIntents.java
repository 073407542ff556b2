/*
 * Builds the event action name, suffixed with this process's id so each process differs.
 */
package com.ixberia.core;

public class EventIntents {
	public static String className = EventIntents.class.getCanonicalName();

	public static final String EVENT_ACTION = className + ".INTENT_ACTION_EVENT"
			+ "." + android.os.Process.myPid();

}
