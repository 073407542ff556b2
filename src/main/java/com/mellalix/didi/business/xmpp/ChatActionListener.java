/*
 * Reacts to demand packets whose demand id equals the chat's userId and ignores all others. Both
 * finish and cancel mark the order unavailable, which the option panel checks before running order
 * options.
 */
package com.mellalix.didi.business.xmpp;

import com.mellalix.didi.business.R;

class ChatActionListener implements DemandManager.DemandListener {
	final PersonalChat chat;

	ChatActionListener(PersonalChat chat) {
		this.chat = chat;
	}

	@Override
	public void onDemand(DemandIQ demand) {
		if (demand.getAction() == DemandIQ.DemandAction.ACTION_FINISH
				&& demand.getDemandId().equals(this.chat.userId)) {
			this.chat.orderAvailable = false;
			this.chat.showToast(this.chat.getApplicationContext(),
					this.chat
						.getString(R.string.xmpp_chat_demand_beiqiang));
			this.chat.finish();
		} else if ( demand.getAction() == DemandIQ.DemandAction.ACTION_CANCEL
				&& demand.getDemandId().equals(this.chat.userId)) {
			this.chat.orderAvailable = false;
			// Cancel handling is deferred by 100 ms through the chat's delay handler instead of
			// running inline.
			this.chat.delayHandler.postDelayed(new ChatCancelRunnable(this), 100);
		}
	}
}
