package com.mellalix.xmpp.core.handler;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.PacketExtension;

/**
 * 分发收到的消息：回执交给回执监听器和XmppMessageHandler.updateReceipt，
 * 其它带内容的消息交给XmppMessageHandler.addXmppMessage
 */
public class MessageManagerHandler {

	private static MessageManagerHandler instance = null;

	private XmppMessageHandler xmppMessageHandler = null;

	private List receiptListeners = new ArrayList();

	private MessageManagerHandler() {
	}

	public static synchronized MessageManagerHandler getInstance(Context context) {
		if (instance == null) {
			instance = new MessageManagerHandler();
		}
		return instance;
	}

	public void setXmppMessageHandler(XmppMessageHandler handler) {
		this.xmppMessageHandler = handler;
	}

	public void addOnMessageReceiptListener(XmppMessageReceiptListener listener) {
		synchronized (receiptListeners) {
			if (listener != null && !receiptListeners.contains(listener)) {
				receiptListeners.add(listener);
			}
		}
	}

	/**
	 * 更新消息packetId的回执状态，没有处理者时返回false
	 */
	public boolean updateReceipt(String packetId, int type, boolean delivered) {
		XmppMessageHandler handler = this.xmppMessageHandler;
		return handler != null && handler.updateReceipt(packetId, type, delivered);
	}

	public void addMessage(Message message) {
		PacketExtension received = message.getExtension("received", "urn:xmpp:receipts");
		if (received instanceof DefaultPacketExtension) {
			String packetId = ((DefaultPacketExtension) received).getValue("id");
			updateReceipt(packetId, 1, true);
			XmppMessageReceiptListener[] listeners;
			synchronized (receiptListeners) {
				listeners = (XmppMessageReceiptListener[]) receiptListeners
						.toArray(new XmppMessageReceiptListener[receiptListeners.size()]);
			}
			for (XmppMessageReceiptListener listener : listeners) {
				listener.onreceiptReceived(packetId);
			}
		} else if (message.getBody() != null || message.getDemand() != null) {
			XmppMessageHandler handler = this.xmppMessageHandler;
			if (handler != null) {
				handler.addXmppMessage(message);
			}
		}
	}
}
