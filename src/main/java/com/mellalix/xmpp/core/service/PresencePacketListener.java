/*
 * Feeds each presence packet accepted by the service's filter into PresenceManager. It records the
 * sender, adds it to or removes it from the online list depending on availability, and then fires
 * triggerPresenceChanged. Nothing happens while the service has no PresenceManager.
 */
package com.mellalix.xmpp.core.service;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;

class PresencePacketListener implements PacketListener {
	final ImService service;

	PresencePacketListener(ImService service) {
		this.service = service;
	}

	public void processPacket(Packet packet) {
		Presence presence = (Presence) packet;
		String from = presence.getFrom();
		// The field is read for each packet, so the listener uses whichever instance resetManagers
		// installed last.
		if (this.service.presenceManager != null) {
			this.service.presenceManager.put(from);
			if (presence.isAvailable())
				this.service.presenceManager.addToOnlineList(from);
			else if (!presence.isAvailable()) {
				this.service.presenceManager.removeFromOnlineList(from);
			}
			this.service.presenceManager.triggerPresenceChanged(from,
					presence.isAvailable());
		}
	}
}
