/*
 * Takes a packet id from message.obj. Under each map's own lock, it cancels and removes the
 * receipt timer and the upload task stored under that id. It then applies the result code: what 0
 * sets status 1, what 1 sets progress to -1 and status -1, and any other value changes nothing
 * more.
 */
package com.mellalix.didi.business.xmpp;

import android.os.Handler;
import android.os.Message;

/**
 * Drops the pending timer and upload task of a message, then updates its status.
 */
class MediaTaskHandler extends Handler {
	
	final ChatMessageAdapter adapter;
	
	MediaTaskHandler(ChatMessageAdapter adapter) {
		this.adapter = adapter;
	}

	public void handleMessage(Message message) {
		String str = (String) message.obj;
		synchronized (adapter.receiptTimers) {
			ChatMessageAdapter.ReceiptTimeoutTask timeoutTask = (ChatMessageAdapter.ReceiptTimeoutTask) adapter.receiptTimers
					.get(str);
			if (timeoutTask != null) {
				timeoutTask.cancel();
				adapter.receiptTimers.remove(str);
			}
		}
		
		synchronized (adapter.uploadTasks) {
			
			ChatMessageAdapter.UploadTask uploadTask = (ChatMessageAdapter.UploadTask) adapter.uploadTasks.get(str);
			if (uploadTask != null) {
				// cancel(true) is skipped for a task that is already cancelled, but the map entry
				// is removed either way.
				if (!uploadTask.isCancelled())
					uploadTask.cancel(true);
				adapter.uploadTasks.remove(str);
			}
		}
		switch (message.what) {
		default:
			break;
		case 0:
			adapter.updateMessageStatus(str, 1);
			break;
		case 1:
			adapter.setMessageProgress(str, -1);
			adapter.updateMessageStatus(str, -1);
		}
	}

}
