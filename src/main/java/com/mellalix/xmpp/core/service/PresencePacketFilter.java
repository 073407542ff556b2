package com.mellalix.xmpp.core.service;

import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;

/**
 * 只接受上线/下线的presence（订阅类presence由SubscriptionManager处理）
 */
class PresencePacketFilter implements PacketFilter {
	final ImService service;

	PresencePacketFilter(ImService service) {
		this.service = service;
	}

	public boolean accept(Packet packet) {
		if (!(packet instanceof Presence)) {
			return false;
		}
		Presence.Type type = ((Presence) packet).getType();
		return type == Presence.Type.available || type == Presence.Type.unavailable;
	}
}
