package com.mellalix.xmpp.core.manager;

import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;

/**
 * 只接受订阅相关的presence
 */
class SubscriptionPacketFilter implements PacketFilter {
	final SubscriptionManager subscriptionManager;

	SubscriptionPacketFilter(SubscriptionManager subscriptionManager) {
		this.subscriptionManager = subscriptionManager;
	}

	public boolean accept(Packet packet) {
		if (!(packet instanceof Presence)) {
			return false;
		}
		Presence.Type type = ((Presence) packet).getType();
		return type == Presence.Type.subscribe || type == Presence.Type.subscribed
				|| type == Presence.Type.unsubscribe || type == Presence.Type.unsubscribed;
	}
}
