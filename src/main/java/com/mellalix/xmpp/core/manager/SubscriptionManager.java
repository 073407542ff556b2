/*
 * Fans out subscription-related presence packets to registered listeners. The first call to
 * addSubscriptionRequestListener creates the request list and, through registerPacketListener,
 * switches the roster to manual subscription mode. It also attaches a SubscriptionPacketListener
 * with a filter to the current ConnectionManager connection, and that listener calls back into
 * notifySubscriptionRequest or notifySubscribed. Subscription-state listeners live in a separate,
 * lazily created list. Each notify method copies its list under the list's lock and calls the
 * listeners outside it.
 */
package com.mellalix.xmpp.core.manager;

import com.mellalix.xmpp.core.SubscriptionListener;
import com.mellalix.xmpp.core.SubscriptionRequestListener;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.Presence;

public class SubscriptionManager {
	/**
	 * SubscriptionManager实例化对象
	 */
	private static SubscriptionManager instance = null;

	/**
	 * 订阅请求变化相关的listener
	 */
	private List subscriptionRequestListeners = null;

	/**
	 * 订阅状态变化相关的listener
	 */
	private List subscriptionListeners = null;

	private List connectionListeners = null;

	private List presenceListeners = null;

	private SubscriptionManager() {
	}

	/**
	 * 返回SubscriptionManager实例
	 * @return SubscriptionManager
	 * @see SubscriptionManager
	 */
	public static SubscriptionManager getInstance() {
		if (instance == null) {
			instance = new SubscriptionManager();
		}
		return instance;
	}

	/**
	 * 增加订阅请求监听器
	 */
	public void addSubscriptionRequestListener(SubscriptionRequestListener listener) {
		if (listener != null) {
			// A null request list doubles as the "packet listener not yet registered" flag, so
			// registration happens once per instance, and the connection must already exist at
			// that point.
			if (this.subscriptionRequestListeners == null)
				registerPacketListener();
			synchronized (this.subscriptionRequestListeners) {
				this.subscriptionRequestListeners.add(listener);
			}
		}
	}

	/**
	 * 取消指定的订阅请求监听器
	 */
	public void removeSubscriptionRequestListener(SubscriptionRequestListener listener) {
		if (listener != null)
			synchronized (this.subscriptionRequestListeners) {
				this.subscriptionRequestListeners.remove(listener);
			}
	}

	/**
	 * 增加订阅状态变化监听器
	 */
	public void addSubscriptionListener(SubscriptionListener listener) {
		if (listener != null) {
			if (subscriptionListeners == null)
				subscriptionListeners = new ArrayList();
			synchronized (this.subscriptionListeners) {
				this.subscriptionListeners.add(listener);
			}
		}
	}

	/**
	 * 取消指定的订阅状态监听器
	 */
	public void removeSubscriptionListener(SubscriptionListener listener) {
		if (listener != null)
			synchronized (this.subscriptionListeners) {
				this.subscriptionListeners.remove(listener);
			}
	}

	/**
	 * 通知订阅请求
	 */
	void notifySubscriptionRequest(Presence presence) {
		SubscriptionRequestListener[] listeners;
		// The list is never null here, because the packet listener that calls this method is
		// registered together with the list's creation. Listeners run on a snapshot, so they can
		// remove themselves during the callback.
		synchronized (subscriptionRequestListeners) {
			listeners = new SubscriptionRequestListener[subscriptionRequestListeners
					.size()];
			subscriptionRequestListeners.toArray(listeners);
		}
		for (int i = 0; i < listeners.length; i++) {
			listeners[i].onReceiveSubscriptoinRequest(presence);
		}
	}

	/**
	 * 通知订阅通过
	 */
	void notifySubscribed(Presence presence) {
		// Subscription listeners may never have been added even though the packet listener is
		// running, hence this early return.
		if (subscriptionListeners == null)
			return;
		SubscriptionListener[] listeners;
		synchronized (subscriptionListeners) {
			listeners = new SubscriptionListener[subscriptionListeners.size()];
			subscriptionListeners.toArray(listeners);
		}
		for (int i = 0; i < listeners.length; i++) {
			listeners[i].subscripted(presence);
		}
	}

	/**
	 * 注册packetListener
	 */
	private void registerPacketListener() {
		SubscriptionPacketListener packetListener = new SubscriptionPacketListener(
				this);
		// The list is created before the packet listener is attached, so a packet arriving right
		// after registration finds a list to lock on.
		subscriptionRequestListeners = new ArrayList();
		SubscriptionPacketFilter filter = new SubscriptionPacketFilter(this);
		// This must come before requests arrive, so Smack leaves them for the request listeners to
		// answer.
		RosterManager.setManualSubscriptionMode();
		ConnectionManager.getInstance().getConnection()
				.addPacketListener(packetListener, filter);
	}
}
