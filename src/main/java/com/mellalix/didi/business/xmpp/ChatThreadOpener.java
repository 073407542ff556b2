/*
 * Gives an AChat its Smack chat object. It asks the connection's chat manager for the thread
 * cached for the peer, and otherwise creates a new chat and stores its thread id in
 * ChatThreadCache. With neither a connection nor a chat, it marks the chat closed.
 */
package com.mellalix.didi.business.xmpp;

import com.mellalix.xmpp.core.manager.ConnectionManager;

import org.jivesoftware.smack.XMPPConnection;

/**
 * Reuses the cached chat thread for the peer or creates a new one.
 */
class ChatThreadOpener extends Thread {
	final AChat chat;

	ChatThreadOpener(AChat chat) {
		this.chat = chat;
	}

	public void run() {
		super.run();
		// threadId is null when no thread has been cached for this peer yet.
		String threadId = (String) ChatThreadCache.threadIds.get(chat.toUserId);
		XMPPConnection connection = ConnectionManager.getInstance().getConnection();
		if (connection != null) {
			try {
				chat.chat = connection
						.getChatManager().getThreadChat(threadId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if ((chat.chat == null) && (connection != null))
			try {
				chat.chat = ConnectionManager.getInstance()
						.getConnection().getChatManager()
						.createChat(chat.toUserId, null);
				
				ChatThreadCache.threadIds.put(chat.toUserId,
						chat.chat.getThreadID());
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		else if ((chat.chat == null) && (connection == null)) {
			chat.chatClosed = true;
		}
	}
}
