package com.mellalix.xmpp.core.handler;

import org.jivesoftware.smack.packet.Message;

/**
 * 应用层的消息处理：保存收到的消息、更新回执状态
 */
public interface XmppMessageHandler {

	public boolean updateReceipt(String packetId, int type, boolean delivered);

	public void addXmppMessage(Message message);
}
