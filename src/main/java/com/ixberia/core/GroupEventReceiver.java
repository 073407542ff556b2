/*
 * Relays matching event broadcasts to a CoreActivityGroup, filling its message list before calling
 * handleEvent so the handler reads the fresh messages; other actions are dropped.
 */
package com.ixberia.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class GroupEventReceiver extends BroadcastReceiver {

	/* Activity */
	final CoreActivityGroup group;

	GroupEventReceiver(final CoreActivityGroup group) {
		this.group = group;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		final String action = intent.getAction();
		final int m_event = intent.getIntExtra("event", 0);
		if (EventIntents.EVENT_ACTION.equals(action)) {
			this.group.loadMessages(intent);
			this.group.handleEvent(intent);
		}
	}

}
