package com.mellalix.xmpp.core.handler;

/**
 * 收到消息回执的监听器
 */
public interface XmppMessageReceiptListener {

	public void onreceiptReceived(String packetId);
}
