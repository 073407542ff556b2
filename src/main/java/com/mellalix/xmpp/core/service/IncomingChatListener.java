package com.mellalix.xmpp.core.service;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.packet.Message;

/**
 * 每个新建的会话（本地或对方发起）都把收到的消息交给ImService.handleMessage
 */
class IncomingChatListener implements ChatManagerListener, MessageListener {
	final ImService service;

	IncomingChatListener(ImService service) {
		this.service = service;
	}

	public void chatCreated(Chat chat, boolean createdLocally) {
		chat.addMessageListener(this);
	}

	public void processMessage(Chat chat, Message message) {
		service.handleMessage(message);
	}
}
