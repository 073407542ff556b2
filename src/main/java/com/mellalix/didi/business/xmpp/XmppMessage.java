/*
 * Chat message packet that keeps its own body, time, type info and sender info, and writes them as
 * custom child elements in toXML. The type and body accessors are overridden to use this class's
 * fields, so toXML reads these rather than the base message's. MessageSender fills one and passes
 * it to the connection for sending.
 */
package com.mellalix.didi.business.xmpp;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.StringUtils;

public class XmppMessage extends Message {
	private String body;
	private String time;
	private TypeInfo typeInfo;
	private ImageInfo info;
	private String fromname;
	private boolean receipt = true;
	/**
	 * Defaults to chat, so the type attribute is written unless the type is set to normal.
	 */
	private Type type = Type.chat;

	@Override
	public Type getType() {
		return type;
	}

	@Override
	public void setType(Type type) {
		this.type = type;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	@Override
	public String getBody() {
		return body;
	}

	@Override
	public void setBody(String body) {
		this.body = body;
	}

	public void setFromname(String fromname) {
		this.fromname = fromname;
	}

	public boolean isReceipt() {
		return receipt;
	}

	public ImageInfo getInfo() {
		return info;
	}

	public void setInfo(ImageInfo info) {
		this.info = info;
	}

	public TypeInfo getTypeInfo() {
		return typeInfo;
	}

	public void setTypeInfo(TypeInfo typeInfo) {
		this.typeInfo = typeInfo;
	}

	@Override
	public String toXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<message");
		if (getXmlns() != null) {
			buf.append(" xmlns=\"").append(getXmlns()).append("\"");
		}
		if (getPacketID() != null) {
			buf.append(" id=\"").append(getPacketID()).append("\"");
		}
		if (getTo() != null) {
			buf.append(" to=\"").append(StringUtils.escapeForXML(getTo()))
					.append("\"");
		}
		if (getFrom() != null) {
			buf.append(" from=\"").append(StringUtils.escapeForXML(getFrom()))
					.append("\"");
		}
		// Default type is normal, so we don't need to add it to the XML
		if (type != Type.normal) {
			buf.append(" type=\"").append(type).append("\"");
		}
		buf.append(">");
		// body
		String body = getBody();
		// Body and time elements are left out when null.
		if (body != null)
			buf.append("<body>").append(StringUtils.escapeForXML(body)).append("</body>");

		// time
		String time = getTime();
		if (time != null)
			buf.append("<time>").append(StringUtils.escapeForXML(time)).append("</time>");

		// type
		if (this.getTypeInfo() != null) {
			buf.append("<type ");
			// An empty type id is sent as "0".
			if (!"".equals(this.getTypeInfo().id))
				buf.append("id=\"" + StringUtils.escapeForXML(this.getTypeInfo().id) + "\"");
			else
				buf.append("id=\"0\"");
			buf.append(">");
			buf.append(StringUtils.escapeForXML(getTypeInfo().value));
			buf.append("</type>");
		}

		// info
		if (this.getInfo() != null) {
			// The avatar goes into the image attribute and the display name into the element text.
			buf.append("<info ");
			buf.append("image=\"" + StringUtils.escapeForXML(this.getInfo().image) + "\"");
			buf.append(">");
			buf.append(StringUtils.escapeForXML(getInfo().text));
			buf.append("</info>");
		}
		// The receipt field has no setter and starts true, so every message requests a delivery
		// receipt.
		if (isReceipt())
			buf.append("<request xmlns=\"urn:xmpp:receipts\"/>");
		// Add the XML for the child element if it exists
		buf.append(getExtensionsXML());
		buf.append("</message>");
		return buf.toString();
	}

	/** 消息类型 **/
	public static class TypeInfo {
		/**
		 * Written as the text of the type element.
		 */
		public String value = "text";// text,image,
		public String id = "";// 为0或者如果是抢单消息是订单ID
	}

	/** 头像和用户名称 **/
	public static class ImageInfo extends Message.Info {
		/**
		 * Empty defaults keep the image attribute and the info text present even when nothing is
		 * set.
		 */
		public String image = "";
		public String text = "";
	}
}
