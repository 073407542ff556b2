/*
 * Runs MessageSender.sendMessage off the calling thread, passing the xmpp_chat_wenxin text and the
 * activity's demandId and userId. Its body matches NeedDetailWenxinSendThread.
 */
package com.mellalix.didi.business.center;

import com.mellalix.didi.business.R;
import com.mellalix.didi.business.center.NeedDetailActivity.DemandHandler;
import com.mellalix.didi.business.xmpp.MessageSender;

class NeedDetailWenxinThread extends Thread {

	final DemandHandler activity;


	NeedDetailWenxinThread(DemandHandler activity) {
		this.activity = activity;

	}



	@Override
	public void run() {
		MessageSender.sendMessage(
				this.activity.outer.getString(R.string.xmpp_chat_wenxin),
				this.activity.outer.demandId, this.activity.outer.userId);
	}

}
