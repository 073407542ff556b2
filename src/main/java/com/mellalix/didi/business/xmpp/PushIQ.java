/*
 * IQ packet for push registration. Its child element is a push element in the jabber:iq:push
 * namespace, with the escaped payload as its text and an optional register attribute.
 */
package com.mellalix.didi.business.xmpp;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**
 * PushIQ: Push Packet
 * 
 */
public class PushIQ extends IQ {
	/**
	 * These defaults apply when a setter is not called; unregistering leaves register empty.
	 */
	String payload = "0";
	String register= "";

	public String getRegister() {
		return register;
	}

	public void setRegister(String register) {
		this.register = register;
	}

	public String getPayload() {
		return payload;
	}

	public void setPayload(String payload) {
		this.payload = payload;
	}

	public String getChildElementXML() {
		StringBuilder sb = new StringBuilder();
		sb.append("<push");
		sb.append(" ");
		sb.append("xmlns=\"");
		sb.append("jabber:iq:push");
		sb.append("\"");
		// The attribute is written whenever register is non-null, so the empty default still
		// produces register="".
		if (this.getRegister() != null || "".equals(this.getRegister())) {
			sb.append(" ");
			sb.append("register");
			sb.append("=");
			sb.append("\"");
			sb.append("" + StringUtils.escapeForXML(this.getRegister()));
			sb.append("\"");
		}
		sb.append(">");
		sb.append(StringUtils.escapeForXML(this.getPayload()));
		sb.append("</");
		sb.append("push");
		sb.append(">");
		return sb.toString();
	}
}
