/*
 * Wires message handling to the XMPP connection state carried in the status extra, and ignores
 * intents without it. Statuses 35 and 38 install the message handler, register demand listeners
 * and send the push registration. Statuses 37 and 39 remove the handler and listener.
 */
package com.mellalix.didi.business.xmpp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mellalix.didi.business.msgcenter.MsgCenter;
import com.mellalix.xmpp.core.handler.MessageManagerHandler;
import com.mellalix.xmpp.core.manager.ConnectionManager;

public class XmppReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		int status = intent.getIntExtra("status", -1);
		
		if (status != -1) {
			switch (status) {
			case 35:
			case 38:
				try {
					MessageManagerHandler.getInstance(context).setXmppMessageHandler(MsgCenter.getInstance().xmppHandler);
					DemandManager.getInstance().registerPacketListeners();
					//注册Push
					XmppPrefs.saveServiceName(context, ConnectionManager.getInstance().getConnection().getServiceName());
					MessageSender.sendRegister("1", XmppPrefs.getRegisterId(context));
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
				// The demand callback is added outside the try, so it is registered even when an
				// earlier step throws.
				DemandManager.getInstance().addListener(MsgCenter.getInstance().xmppCallback);
				break;
			case 37:
			case 39:
				MessageManagerHandler.getInstance(context).setXmppMessageHandler(null);
				DemandManager.getInstance().removeListener(MsgCenter.getInstance().xmppCallback);
				break;
			default:
				break;
			}
		}
	}
}
