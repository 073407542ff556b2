/*
 * Runs on the chat's delay handler and reports the cancelled demand, keyed by the chat's userId.
 */
package com.mellalix.didi.business.xmpp;

class ChatCancelRunnable implements Runnable {
	final ChatActionListener listener;

	ChatCancelRunnable(ChatActionListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void run() {
		this.listener.chat.onDemandCancelled(this.listener.chat.userId);
	}
}
