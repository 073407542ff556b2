package com.mellalix.xmpp.core;

import org.jivesoftware.smack.packet.Presence;

/**
 * 订阅请求的监听器
 */
public interface SubscriptionRequestListener {

	public void onReceiveSubscriptoinRequest(Presence presence);
}
