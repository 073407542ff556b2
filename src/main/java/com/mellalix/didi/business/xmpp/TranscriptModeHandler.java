/*
 * Handler that switches the adapter's list view to transcript mode 2,
 * ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL, whatever message arrives.
 */
package com.mellalix.didi.business.xmpp;

import android.os.Handler;
import android.os.Message;

class TranscriptModeHandler extends Handler {
	final ChatMessageAdapter adapter;

	TranscriptModeHandler(ChatMessageAdapter adapter) {
		this.adapter = adapter;
	}

	public void handleMessage(Message message) {
		adapter.listView.setTranscriptMode(2);
	}
}
