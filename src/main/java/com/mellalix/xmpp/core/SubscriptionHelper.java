package com.mellalix.xmpp.core;

import com.mellalix.xmpp.core.manager.ConnectionManager;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Presence;

/**
 * 发送订阅应答与订阅请求
 */
public class SubscriptionHelper {

	/**
	 * 同意jid的订阅请求
	 */
	public void approveSubscription(String jid) {
		sendPresence(Presence.Type.subscribed, jid);
	}

	/**
	 * 向jid请求订阅
	 */
	public void requestSubscription(String jid) {
		sendPresence(Presence.Type.subscribe, jid);
	}

	private void sendPresence(Presence.Type type, String jid) {
		XMPPConnection connection = ConnectionManager.getInstance().getConnection();
		if (connection != null && jid != null) {
			Presence presence = new Presence(type);
			presence.setTo(jid);
			connection.sendPacket(presence);
		}
	}
}
