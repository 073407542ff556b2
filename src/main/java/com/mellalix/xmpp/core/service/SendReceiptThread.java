/*
 * Sends one delivery receipt on its own thread. It builds a ReceiptMessage carrying the given
 * from, the given to and the id of the message being acknowledged, then sends it over the
 * service's current connection. Send failures are printed and dropped.
 */
package com.mellalix.xmpp.core.service;

import com.mellalix.xmpp.core.model.ReceiptMessage;

/**
 * 发送回执线程
 * 
 */
class SendReceiptThread extends Thread {

	final ImService service;
	// 发送消息的to jid
	private final String to;

	// 发送消息的from jid
	private final String from;

	// 发送消息的id
	private final String packetId;

	/**
	 * 构造方法
	 * @param from
	 * @param to
	 * @param packetId
	 */
	SendReceiptThread(ImService service, String from, String to, String packetId) {
		this.service = service;
		this.from = from;
		this.to = to;
		this.packetId = packetId;
	}

	/**
	 * 运行线程
	 */
	public void run() {
		ReceiptMessage receiptMessage = new ReceiptMessage();
		receiptMessage.setFrom(from);
		receiptMessage.setTo(to);
		receiptMessage.setReceiptId(packetId);
		try {
			// The connection is read at send time; if the service has disconnected in the
			// meantime, the resulting exception is caught below.
			this.service.connection.sendPacket(receiptMessage);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
