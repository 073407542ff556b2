/*
 * Sends the xmpp_chat_wenxin text through MessageSender on its own thread. It reads the current
 * demandId and userId from the activity, which it reaches through the handler's outer field.
 */
package com.mellalix.didi.business.center;

import com.mellalix.didi.business.R;
import com.mellalix.didi.business.center.NeedDetailActivity.DemandHandler;
import com.mellalix.didi.business.xmpp.MessageSender;

class NeedDetailWenxinSendThread extends Thread {

	final DemandHandler activity;

	NeedDetailWenxinSendThread(DemandHandler activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		MessageSender.sendMessage(
				this.activity.outer.getString(R.string.xmpp_chat_wenxin),
				this.activity.outer.demandId, this.activity.outer.userId);
	}


}
