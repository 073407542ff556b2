/*
 * Gathers the packet ids of the chat's messages in state 0 and saves them to the message center
 * under the chat's user id.
 */
package com.mellalix.didi.business.xmpp;

import android.util.Log;

import com.mellalix.didi.business.msgcenter.MsgCenter;
import com.mellalix.didi.business.msgcenter.XmppMsg;

import java.util.ArrayList;
import java.util.Vector;

class SyncUnreadThread extends Thread {
	
	final AChat chat;

	SyncUnreadThread(AChat chat) {
		this.chat = chat;
	}

	public void run() {

		ArrayList packetIds = new ArrayList();
		synchronized (chat.messages) {
			// The copy is scanned while the lock is still held. The save below runs only after the
			// lock is released.
			Vector snapshot = new Vector(chat.messages);
			for (int i = 0; i < snapshot.size(); i++) {
				XmppMsg xmppMsg = (XmppMsg) snapshot.get(i);
				if (xmppMsg.getState() == 0) {
					packetIds.add(xmppMsg.getPacketId());
				}
			}
		}

		Log.i("chatlog", "2 uid==" + chat.toUserId.split("_")[0] + "--demandId=="
				+ chat.userId);
		if (packetIds.size() > 0)
			MsgCenter.getInstance().saveMsgs(packetIds, chat.userId);
	}
}
