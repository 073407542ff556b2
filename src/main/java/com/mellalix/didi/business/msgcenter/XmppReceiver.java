/*
 * Receives XMPP traffic for MsgCenter. Delivery receipts are passed to the store's status update.
 * Demand cancel or finish packets delete the session through removeMsg. Any other packet becomes
 * an XmppMsg that saveMsg stores and announces, after the configured sound or vibration alerts
 * have played.
 */
package com.mellalix.didi.business.msgcenter;

import android.util.Log;

import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.center.SettingXianxi;
import com.mellalix.xmpp.core.handler.XmppMessageHandler;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Message.ContentType.ContentTypeEnum;
import org.jivesoftware.smack.packet.Message.Demand.DemandMessageAction;

class XmppReceiver implements XmppMessageHandler {
	final MsgCenter msgCenter;

	XmppReceiver(MsgCenter msgCenter) {
		this.msgCenter = msgCenter;
	}

	@Override
	public boolean updateReceipt(String address, int type, boolean delivered) {
		Log.d("receipt", "updateREceipt id==" + address);
		// Returns whether the store changed the status of the addressed message.
		boolean result = msgCenter.msgManager.updateXmppStatus(address, type);
		return result;
	}

	@Override
	public void addXmppMessage(Message msg) {

		// 设置中的消息提示
		if (!"open".equals(BusinessApplication.getInstance().getNotifyConfig().getUndisturb())) {
			if (!SettingXianxi.isJustNight()) {
				if (!msgCenter.notifier.isSoundOff()) {
					BusinessApplication.playSound();
				} 

				if (!msgCenter.notifier.isVibrateOff()) {
					BusinessApplication.startVibrate();
				}
			}
		}

		// Packets carrying a demand never reach saveMsg. Only cancel and finish actions delete the
		// session, and other demand actions are dropped.
		if (msg.getDemand() != null) {

			// Demand message
			if (msg.getDemand().getAction() == DemandMessageAction.ACTION_CANCEL
					|| msg.getDemand().getAction() == DemandMessageAction.ACTION_FINISH) {

				// The demand id is the sender address up to the first underscore, for example
				// "42_a@host/r" gives "42".
				String demandID = msg.getFrom().split("_")[0];
				String commID = msg.getDemand().getId();
				MsgCenter.getInstance().removeMsg(msg.getDemand().getId(), demandID, commID);
			}
		} else {
			// Normal message
			XmppMsg xmsg = new XmppMsg();
			xmsg.setPacketId(msg.getPacketID());
			// toId is cut at "_", while from and to below keep the whole bare address and drop
			// only the part after "/", for example "42_a@host/r" becomes "42_a@host".
			xmsg.setToId(msg.getTo().split("_")[0]);
			xmsg.setTime(msg.getTime());
			xmsg.setBody(msg.getBody());
			xmsg.setFrom(msg.getFrom().split("/")[0]);
			xmsg.setTo(msg.getTo().split("/")[0]);

			// Text maps to 1, audio to 3 and image to 5. Location and any other type keep the
			// default of 1.
			if (msg.getContentType().type == ContentTypeEnum.TEXT) {
				xmsg.setType(1);
			} else if (msg.getContentType().type == ContentTypeEnum.AUDIO) {
				xmsg.setType(3);
			} else if (msg.getContentType().type == ContentTypeEnum.IMAGE) {
				xmsg.setType(5);
			} else if (msg.getContentType().type == ContentTypeEnum.LOCATION) {
			}
			xmsg.setNickName(msg.getInfo().nickName);
			xmsg.setLogoUrl(msg.getInfo().logoUrl);

			System.out.println("msg.getContentType().demandId=="
					+ msg.getContentType().demandId);
			String demandId = msg.getContentType().demandId;
			// A null or "0" demand id becomes "", which makes saveMsg fall back to the id taken
			// from the address.
			if ((demandId == null) || "0".equals(demandId)) {
				demandId = "";
			}
			xmsg.setDemandId(demandId);
			xmsg.setStatus(1);
			// saveMsg stores the message, refreshes its summary row and notifies listeners with
			// RECEIVE_MSG.
			msgCenter.saveMsg(xmsg);
		}
	}
}
