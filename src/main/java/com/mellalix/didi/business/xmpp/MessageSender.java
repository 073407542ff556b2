/*
 * Builds outgoing XMPP packets and sends them over the shared connection: push register and
 * unregister IQs, and chat messages. Sender addresses are built from the logged-in member or
 * business id, a role suffix and the service name saved in XmppPrefs, so that name must be stored
 * before any send. Each method sends nothing when the account info it needs is missing.
 */
package com.mellalix.didi.business.xmpp;

import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.security.TimeUtil;
import com.mellalix.xmpp.core.manager.ConnectionManager;
import com.mellalix.xmpp.core.manager.LoginManager;

import org.jivesoftware.smack.packet.IQ;

/**
 * MessageSender group the methods of sending message.
 * 
 */
public class MessageSender {
	/**
	 * send register packet
	 * 
	 * @param payload
	 * @param register
	 */
	public static void sendRegister(String payload, String register) {
		if (BusinessApplication.getInstance().getUserInfo() != null
				&& payload != null && register != null) {
			String touserId = BusinessApplication.getInstance().getUserInfo()
					.getMemberId();
			String from = touserId + "_2_dd@"
					+ XmppPrefs.getServiceName(BusinessApplication.getInstance())
					+ "/android";
			PushIQ ui = new PushIQ();
			ui.setFrom(from);
			ui.setPayload(payload);
			ui.setRegister(register);
			ui.setType(IQ.Type.SET);
			// Only IllegalStateException from sending is caught; other errors reach the caller.
			try {
				ConnectionManager.getInstance().getConnection()
						.sendPacket(ui);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * send unregister packet
	 * 
	 * @param payload
	 */
	public static void sendUnregister(String payload) {
		if (BusinessApplication.getInstance().getUserInfo() != null
				&& payload != null) {
			String touserId = BusinessApplication.getInstance().getUserInfo()
					.getMemberId();
			String from = touserId + "_2_dd@"
					+ XmppPrefs.getServiceName(BusinessApplication.getInstance())
					+ "/android";
			PushIQ ui = new PushIQ();
			ui.setFrom(from);
			ui.setPayload(payload);
			// No register value is set, so the IQ keeps its empty default and still writes an
			// empty register attribute.
			ui.setType(IQ.Type.SET);
			try {
				ConnectionManager.getInstance().getConnection()
						.sendPacket(ui);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Send a XmppMessage
	 * 
	 * @param orderid
	 *            the message body
	 * @param openfiretype
	 *            the type id of the message
	 * @param touserId
	 *            the receiver's user ID
	 */
	public static void sendMessage(String orderid, String openfiretype,
			String touserId) {
		// Unlike the push methods, the sender here comes from the business info's mid rather than
		// the user info's member id.
		if (BusinessApplication.getInstance().getBusinessInfo() != null) {
			String service = XmppPrefs.getServiceName(BusinessApplication
					.getInstance());
			String userId = BusinessApplication.getInstance()
					.getBusinessInfo().getMid();
			String userimage = BusinessApplication.getInstance()
					.getBusinessInfo().getPhoto();
			String username = BusinessApplication.getInstance()
					.getBusinessInfo().getBusinessName();
			String chattime = TimeUtil.formatTime(LoginManager.getInstance().getTimedifference());

			XmppMessage xmppMessage = new XmppMessage();
			xmppMessage.setFrom(userId + "_2_dd" + "@" + service + "/android");
			// The receiver address uses the _1_dd role suffix and has no resource part.
			xmppMessage.setTo(touserId + "_1_dd" + "@" + service);
			xmppMessage.setTime(chattime);
			// Concatenating with the empty string turns a null orderid into the text "null"
			// instead of leaving the body unset.
			xmppMessage.setBody("" + orderid);
			XmppMessage.TypeInfo typeinfo = new XmppMessage.TypeInfo();
			typeinfo.value = "text";
			typeinfo.id = openfiretype;
			xmppMessage.setTypeInfo(typeinfo);
			XmppMessage.ImageInfo info = new XmppMessage.ImageInfo();
			info.image = userimage;
			info.text = username;
			xmppMessage.setInfo(info);
			xmppMessage.setFromname(username);
			try {
				ConnectionManager.getInstance().getConnection()
						.sendPacket(xmppMessage);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
