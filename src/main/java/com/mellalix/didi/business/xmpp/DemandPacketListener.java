/*
 * Receives the packets passed by DemandPacketFilter and hands each DemandIQ to its DemandManager's
 * notifyDemand; other packet types are ignored.
 */
package com.mellalix.didi.business.xmpp;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;

class DemandPacketListener implements PacketListener {

    final DemandManager manager;

    DemandPacketListener(DemandManager manager) {
        this.manager = manager;

    }

    public void processPacket(Packet packet) {
        if (packet instanceof DemandIQ) {
            DemandIQ demand = (DemandIQ)packet;
            manager.notifyDemand(demand);
        }

    }


}
