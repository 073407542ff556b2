/*
 * Reloads the chat history view, asking the adapter for its pending index before redrawing up to
 * loadLimit messages.
 */
package com.mellalix.didi.business.xmpp;

class RefreshRunnable implements Runnable {
	final PersonalChat chat;

	RefreshRunnable(PersonalChat chat) {
		this.chat = chat;
	}

	/**
	 * 刷新聊天记录
	 */
	public void run() {
		this.chat.adapter.getPendingIndex();
		this.chat.showMessages(this.chat.messages, this.chat.loadLimit);
	}
}
