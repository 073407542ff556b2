/*
 * Turns XMPP demand events into messages for NeedDetailActivity's messageHandler and ignores
 * events for any demand other than the one on screen. The demand id goes in obj, and arg1 codes
 * the action: 500 for confirmed, 600 for lost, 700 for cancelled or finished.
 */
package com.mellalix.didi.business.center;

import android.os.Message;

import com.mellalix.didi.business.xmpp.DemandIQ;
import com.mellalix.didi.business.xmpp.DemandIQ.DemandAction;
import com.mellalix.didi.business.xmpp.DemandManager.DemandListener;

class NeedDetailXmppListener implements DemandListener {

	final NeedDetailActivity activity;

	NeedDetailXmppListener(NeedDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDemand(DemandIQ demand) {
		if (demand.getDemandId().equals(this.activity.demandId)) {
			Message message = this.activity.messageHandler.obtainMessage();
			message.obj = demand.getDemandId();
			// Any other action still sends a message, with arg1 left at the obtained message's
			// default of 0.
			if (demand.getAction().equals(DemandAction.ACTION_CONFIRM)) {
				message.arg1 = 500; // 提示需求已经被确认了
			}
			if (demand.getAction().equals(DemandAction.ACTION_LOST)) {// lost
																	  // demand,需求已经被抢光了
				message.arg1 = 600;
			}
			if (demand.getAction().equals(DemandAction.ACTION_CANCEL) || demand.getAction() == DemandAction.ACTION_FINISH) {// 需求被取消或已结束
				message.arg1 = 700;
			}
			this.activity.messageHandler.sendMessage(message);
		}
	}

}
