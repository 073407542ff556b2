/*
 * Packet filter used by DemandManager that accepts a packet only when the parser produced a
 * DemandIQ for it.
 */
package com.mellalix.didi.business.xmpp;

import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Packet;

class DemandPacketFilter implements PacketFilter {

    final DemandManager manager;

    DemandPacketFilter(DemandManager manager) {
        this.manager = manager;
    }

    public boolean accept(Packet packet) {
        if (packet instanceof DemandIQ) {
            return true;
        }
        return false;
    }
}
