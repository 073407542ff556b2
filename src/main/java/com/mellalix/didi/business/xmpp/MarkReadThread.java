/*
 * Collects the packet ids of the messages in state 0 from the given list, then saves them to the
 * message center for the chat's user id in one call.
 */
package com.mellalix.didi.business.xmpp;

import com.mellalix.didi.business.msgcenter.MsgCenter;
import com.mellalix.didi.business.msgcenter.XmppMsg;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class MarkReadThread extends Thread {
	final AChat chat;
	private final List messages;
	
	MarkReadThread(AChat chat, List messages) {
		this.chat = chat;
		this.messages = messages;
	}
	
	public void run() {
		// The list's lock is held for the whole scan, so other code that locks the same list
		// cannot change it mid-loop.
		synchronized (messages) {
			Iterator iterator = messages.iterator();
			ArrayList packetIds = new ArrayList();
			while (iterator.hasNext()) {
				XmppMsg xmppMsg = (XmppMsg) iterator.next();
				if (xmppMsg.getState() == 0)
					packetIds.add(xmppMsg.getPacketId());
			}
			// Nothing is written when no message is in state 0.
			if (packetIds.size() > 0)
				MsgCenter.getInstance().saveMsgs(packetIds, chat.userId);
		}
	}
}
