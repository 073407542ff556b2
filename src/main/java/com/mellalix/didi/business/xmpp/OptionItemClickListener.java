/*
 * Handles taps in the chat's option panel, which is always hidden first. Rows 0 and 1 run the
 * matching order option, or send a notice text into the chat once the order is no longer
 * available. Any other row only closes the panel.
 */
package com.mellalix.didi.business.xmpp;

import android.view.View;
import android.widget.AdapterView;

import com.mellalix.didi.business.R;

class OptionItemClickListener implements AdapterView.OnItemClickListener {
	final PersonalChat chat;

	OptionItemClickListener(PersonalChat chat) {
		this.chat = chat;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		this.chat.hideOptionPanel();
		switch (position) {
		case 0:
			if (!this.chat.orderAvailable)
				this.chat.sendText(this.chat
						.getString(R.string.xmpp_chat_order_isunavaiable));
			else
				PersonalChat.handleOrderOption(this.chat, 0);
			break;
		case 1:
			if (!this.chat.orderAvailable)
				this.chat.sendText(this.chat
						.getString(R.string.xmpp_chat_order_isunavaiable));
			else
				PersonalChat.handleOrderOption(this.chat, 1);
			break;
		default:
			break;
		}
	}
}
