/*
 * Calls stop on the chat's chatThread from a separate thread.
 */
package com.mellalix.didi.business.xmpp;

class StopThread extends Thread {
	final PersonalChat chat;

	StopThread(PersonalChat chat) {
		this.chat = chat;
	}

	@Override
	public void run() {
		this.chat.chatThread.stop();
	}
}
