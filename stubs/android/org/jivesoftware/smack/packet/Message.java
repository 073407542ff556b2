// Stands in for the customised smack build's Message: stock smack 3.2.1's Message plus the app's <time>, <servertime>, <type>, <info>, <demand> and receipt-request children.
package org.jivesoftware.smack.packet;

import java.util.HashSet;
import java.util.Set;

import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;

public class Message extends Packet {

	static {
		ChildProvider provider = new ChildProvider();
		String[] names = { "time", "servertime", "type", "info", "demand" };
		for (String name : names) {
			ProviderManager.getInstance().addExtensionProvider(name, "jabber:client", provider);
			ProviderManager.getInstance().addExtensionProvider(name, "", provider);
		}
		ProviderManager.getInstance().addExtensionProvider("request", "urn:xmpp:receipts", provider);
		ProviderManager.getInstance().addExtensionProvider("received", "urn:xmpp:receipts", provider);
	}

	private Type type = Type.normal;
	private String thread = null;
	private String language;
	private final Set<Subject> subjects = new HashSet<Subject>();
	private final Set<Body> bodies = new HashSet<Body>();

	public Message() {
	}

	public Message(String to, Type type) {
		setTo(to);
		this.type = type;
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		if (type == null) {
			throw new IllegalArgumentException("Type cannot be null.");
		}
		this.type = type;
	}

	public String getSubject(String language) {
		language = determineLanguage(language);
		for (Subject subject : subjects) {
			if (language.equals(subject.language)) {
				return subject.subject;
			}
		}
		return null;
	}

	public Subject addSubject(String language, String subject) {
		Subject messageSubject = new Subject(determineLanguage(language), subject);
		subjects.add(messageSubject);
		return messageSubject;
	}

	public String getBody() {
		return getBody(null);
	}

	public String getBody(String language) {
		language = determineLanguage(language);
		for (Body body : bodies) {
			if (language.equals(body.language)) {
				return body.message;
			}
		}
		return null;
	}

	public void setBody(String body) {
		String language = determineLanguage(null);
		for (Body old : new HashSet<Body>(bodies)) {
			if (language.equals(old.language)) {
				bodies.remove(old);
			}
		}
		if (body != null) {
			addBody(null, body);
		}
	}

	public Body addBody(String language, String body) {
		Body messageBody = new Body(determineLanguage(language), body);
		bodies.add(messageBody);
		return messageBody;
	}

	public String getThread() {
		return thread;
	}

	public void setThread(String thread) {
		this.thread = thread;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	private String determineLanguage(String language) {
		language = "".equals(language) ? null : language;
		if (language == null && this.language != null) {
			return this.language;
		} else if (language == null) {
			return getDefaultLanguage();
		}
		return language;
	}

	/** Text of the <time> child (the sender's send time). */
	public String getTime() {
		return childValue("time", "time");
	}

	/** Text of the <servertime> child ("yyyy-MM-dd HH:mm:ss"), null when the server added none. */
	public String getServertime() {
		return childValue("servertime", "servertime");
	}

	/** True when the sender asked for a receipt (<request xmlns="urn:xmpp:receipts"/>). */
	public boolean isIsrequestReceipts() {
		return getExtension("request", "urn:xmpp:receipts") != null;
	}

	/** From <type id="demandId">text|audio|image|location</type>. */
	public ContentType getContentType() {
		ContentType contentType = new ContentType();
		contentType.type = ContentType.ContentTypeEnum.fromValue(childValue("type", "type"));
		contentType.demandId = childValue("type", "id");
		return contentType;
	}

	/** From <info image="logoUrl">nickName</info>. */
	public Info getInfo() {
		Info info = new Info();
		info.nickName = childValue("info", "info");
		info.logoUrl = childValue("info", "image");
		return info;
	}

	/** From <demand id="..." action="..."/>, null when the message carries no demand. */
	public Demand getDemand() {
		if (child("demand") == null) {
			return null;
		}
		return new Demand(childValue("demand", "id"),
				Demand.DemandMessageAction.fromValue(childValue("demand", "action")));
	}

	private DefaultPacketExtension child(String element) {
		for (PacketExtension extension : getExtensions()) {
			if (element.equals(extension.getElementName())
					&& extension instanceof DefaultPacketExtension) {
				return (DefaultPacketExtension) extension;
			}
		}
		return null;
	}

	private String childValue(String element, String key) {
		DefaultPacketExtension child = child(element);
		return child == null ? null : child.getValue(key);
	}

	public String toXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<message");
		if (getXmlns() != null) {
			buf.append(" xmlns=\"").append(getXmlns()).append("\"");
		}
		if (language != null) {
			buf.append(" xml:lang=\"").append(language).append("\"");
		}
		if (getPacketID() != null) {
			buf.append(" id=\"").append(getPacketID()).append("\"");
		}
		if (getTo() != null) {
			buf.append(" to=\"").append(StringUtils.escapeForXML(getTo())).append("\"");
		}
		if (getFrom() != null) {
			buf.append(" from=\"").append(StringUtils.escapeForXML(getFrom())).append("\"");
		}
		if (type != Type.normal) {
			buf.append(" type=\"").append(type).append("\"");
		}
		buf.append(">");
		String defaultLanguage = determineLanguage(null);
		for (Subject subject : subjects) {
			buf.append("<subject");
			if (!defaultLanguage.equals(subject.language)) {
				buf.append(" xml:lang=\"").append(subject.language).append("\"");
			}
			buf.append(">").append(StringUtils.escapeForXML(subject.subject)).append("</subject>");
		}
		for (Body body : bodies) {
			buf.append("<body");
			if (!defaultLanguage.equals(body.language)) {
				buf.append(" xml:lang=\"").append(body.language).append("\"");
			}
			buf.append(">").append(StringUtils.escapeForXML(body.message)).append("</body>");
		}
		if (thread != null) {
			buf.append("<thread>").append(thread).append("</thread>");
		}
		if (type == Type.error && getError() != null) {
			buf.append(getError().toXML());
		}
		buf.append(getExtensionsXML());
		buf.append("</message>");
		return buf.toString();
	}

	public static class Subject {
		private final String subject;
		private final String language;

		private Subject(String language, String subject) {
			this.language = language;
			this.subject = subject;
		}
	}

	public static class Body {
		private final String message;
		private final String language;

		private Body(String language, String message) {
			this.language = language;
			this.message = message;
		}
	}

	public enum Type {
		normal, chat, groupchat, headline, error;

		public static Type fromString(String name) {
			try {
				return Type.valueOf(name);
			} catch (Exception e) {
				return normal;
			}
		}
	}

	public static class ContentType {
		public ContentTypeEnum type;
		public String demandId;

		public enum ContentTypeEnum {
			TEXT, AUDIO, IMAGE, LOCATION;

			static ContentTypeEnum fromValue(String value) {
				for (ContentTypeEnum each : values()) {
					if (each.name().equalsIgnoreCase(value)) {
						return each;
					}
				}
				return null;
			}
		}
	}

	public static class Info {
		public String nickName;
		public String logoUrl;
	}

	public static class Demand {
		private final String id;
		private final DemandMessageAction action;

		Demand(String id, DemandMessageAction action) {
			this.id = id;
			this.action = action;
		}

		public String getId() {
			return id;
		}

		public DemandMessageAction getAction() {
			return action;
		}

		public enum DemandMessageAction {
			ACTION_CONFIRM, ACTION_RELEASE, ACTION_FINISH, ACTION_CANCEL, ACTION_LOST;

			static DemandMessageAction fromValue(String value) {
				for (DemandMessageAction each : values()) {
					if (each.name().equalsIgnoreCase("ACTION_" + value)) {
						return each;
					}
				}
				return null;
			}
		}
	}

	/** Keeps a child element's attributes, inner elements' texts and its own text (under its name). */
	static class ChildProvider implements PacketExtensionProvider {
		public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
			String name = parser.getName();
			DefaultPacketExtension child = new DefaultPacketExtension(name, parser.getNamespace());
			for (int i = 0; i < parser.getAttributeCount(); i++) {
				child.setValue(parser.getAttributeName(i), parser.getAttributeValue(i));
			}
			int depth = parser.getDepth();
			StringBuilder text = new StringBuilder();
			while (true) {
				int event = parser.next();
				if (event == XmlPullParser.START_TAG) {
					child.setValue(parser.getName(), parser.nextText());
				} else if (event == XmlPullParser.TEXT) {
					text.append(parser.getText());
				} else if ((event == XmlPullParser.END_TAG && parser.getDepth() == depth)
						|| event == XmlPullParser.END_DOCUMENT) {
					break;
				}
			}
			child.setValue(name, text.toString());
			return child;
		}
	}
}
