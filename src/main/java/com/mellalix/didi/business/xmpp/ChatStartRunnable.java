/*
 * Switches the chat into sending mode: it updates the send label, vibrates, records the send time,
 * enables sending in settings and clears the input. It sets the sending flag before startSending
 * runs.
 */
package com.mellalix.didi.business.xmpp;

import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.R;
import com.mellalix.didi.business.util.ChatSettings;

class ChatStartRunnable implements Runnable {
	final PersonalChat chat;

	ChatStartRunnable(PersonalChat chat) {
		this.chat = chat;
	}

	@Override
	public void run() {
		this.chat.sendLabel.setText(this.chat.getString(R.string.songkaifasong));
		BusinessApplication.startVibrate();
		this.chat.lastSendTime = System.currentTimeMillis();
		ChatSettings.setSendEnabled(this.chat.getApplicationContext(), true);
		this.chat.resetInput();
		this.chat.sending = true;
		this.chat.startSending();
	}
}
