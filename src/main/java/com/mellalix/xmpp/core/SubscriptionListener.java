package com.mellalix.xmpp.core;

import org.jivesoftware.smack.packet.Presence;

/**
 * 订阅通过的监听器
 */
public interface SubscriptionListener {

	public void subscripted(Presence presence);
}
