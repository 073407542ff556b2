/*
 * Forwards broadcasts whose action equals EventIntents.EVENT_ACTION to its CoreActivity, calling
 * loadMessages and then handleEvent with the same intent; any other action is ignored.
 */
package com.ixberia.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ActivityEventReceiver extends BroadcastReceiver {

	/* Activity */
	final CoreActivity activity;

	ActivityEventReceiver(final CoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		final String action = intent.getAction();
		if (EventIntents.EVENT_ACTION.equals(action)) {
			this.activity.loadMessages(intent);
			this.activity.handleEvent(intent);
		}
			
	}
	
}
