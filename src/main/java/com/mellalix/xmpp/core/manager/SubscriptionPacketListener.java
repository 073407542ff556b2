/*
 * Bridges Smack packet delivery to SubscriptionManager by routing each presence packet by its
 * type. A subscribe packet goes to notifySubscriptionRequest and a subscribed packet goes to
 * notifySubscribed. Every other type, including unsubscribe, causes no action.
 */
package com.mellalix.xmpp.core.manager;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;

class SubscriptionPacketListener implements PacketListener {
	final SubscriptionManager subscriptionManager;
	
	/**
	 * 构造 方法
	 * @param subscriptionManager
	 */
	SubscriptionPacketListener(SubscriptionManager subscriptionManager) {
		this.subscriptionManager = subscriptionManager;
	}

	public void processPacket(Packet packet) {
		// The cast relies on the registered filter passing only Presence packets to this listener.
		Presence presence = (Presence) packet;
		if (presence.getType().equals(Presence.Type.subscribe)) {
			subscriptionManager.notifySubscriptionRequest(presence);
		} else if (presence.getType().equals(Presence.Type.subscribed)) {// 订阅通过
			subscriptionManager.notifySubscribed(presence);
		} else if (presence.getType().equals(Presence.Type.unsubscribe)) {// 取消订阅

		}
	}
}
