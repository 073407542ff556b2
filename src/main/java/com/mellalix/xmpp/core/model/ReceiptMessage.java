package com.mellalix.xmpp.core.model;

import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 消息回执：<message to from><received xmlns="urn:xmpp:receipts" id="..."/></message>
 */
public class ReceiptMessage extends Packet {

	private String receiptId;

	public void setReceiptId(String receiptId) {
		this.receiptId = receiptId;
	}

	public String toXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<message");
		if (getPacketID() != null) {
			buf.append(" id=\"").append(getPacketID()).append("\"");
		}
		if (getTo() != null) {
			buf.append(" to=\"").append(StringUtils.escapeForXML(getTo())).append("\"");
		}
		if (getFrom() != null) {
			buf.append(" from=\"").append(StringUtils.escapeForXML(getFrom())).append("\"");
		}
		buf.append("><received xmlns=\"urn:xmpp:receipts\" id=\"")
				.append(StringUtils.escapeForXML(receiptId)).append("\"/>");
		buf.append("</message>");
		return buf.toString();
	}
}
