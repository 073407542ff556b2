/*
 * Singleton that routes demand IQs from the XMPP connection to app listeners. Loading the class
 * registers DemandIQProvider for the demand element in the jabber:iq:demand namespace.
 * registerPacketListeners attaches a filter and a listener that pass every DemandIQ to
 * notifyDemand, which calls each registered DemandListener in turn.
 */
package com.mellalix.didi.business.xmpp;

import com.mellalix.xmpp.core.manager.ConnectionManager;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.provider.ProviderManager;

/**
 * Dispatches incoming demand IQs to the registered listeners.
 */
public class DemandManager {


    public interface DemandListener {

        public void onDemand(DemandIQ demandIQ);

    }

    static {
        ProviderManager.getInstance().addIQProvider("demand","jabber:iq:demand", new DemandIQProvider());
    }


    /**
     * Created on the first addListener. While it is null, removeListener and notifyDemand do
     * nothing.
     */
    private List listeners = null;

    private static DemandManager instance = null;

    private PacketListener packetListener = new DemandPacketListener(this);

    private PacketFilter packetFilter = new DemandPacketFilter(this);


    private DemandManager() {

    }


    public static DemandManager getInstance() {
        if (instance == null) {
            instance = new DemandManager();
        }

        return instance;
    }

    /**
     * Removing the listener before adding it means repeated calls leave only one registration on
     * the connection. The call needs a connection from ConnectionManager.
     */
    void registerPacketListeners() {

        ConnectionManager.getInstance().getConnection().removePacketListener(packetListener);
        ConnectionManager.getInstance().getConnection().addPacketListener(packetListener, packetFilter);
    }

    public void addListener(DemandListener listener) {
        if (listener != null) {
            if (listeners == null) {
                listeners = new ArrayList();
            }

            synchronized (listeners) {
                listeners.add(listener);
            }
        }

    }

    public void removeListener(DemandListener listener) {
        if (listener != null) {
            if (listeners == null) return;

            synchronized (listeners) {
                if (listeners.contains(listener)) {
                   listeners.remove(listener);
                }
            }
        }

    }

    public void notifyDemand(DemandIQ demandIQ) {
        if (listeners != null) {
            DemandListener[] tempList;
            // Listeners are copied under the lock and called outside it, so a listener can add or
            // remove listeners from onDemand without disturbing this loop.
            synchronized (listeners) {
                tempList = new DemandListener[listeners.size()];
                listeners.toArray(tempList);
            }

            // Listeners run on the calling thread, in the order they were added.
            for (int j = 0; j < tempList.length; j++) {
                tempList[j].onDemand(demandIQ);
            }

        }

    }


}
