/*
 * Closes the chat screen by finishing its activity when the bound view is clicked.
 */
package com.mellalix.didi.business.xmpp;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
	final PersonalChat chat;

	FinishClickListener(PersonalChat chat) {
		this.chat = chat;
	}
	
	@Override
	public void onClick(View v) {
		this.chat.finish();
	}
}
