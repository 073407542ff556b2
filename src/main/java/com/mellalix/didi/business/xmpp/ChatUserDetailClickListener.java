/*
 * Opens the user-detail screen for the sender of a chat message, passing the sender's id and
 * nickname as extras.
 */
package com.mellalix.didi.business.xmpp;

import android.content.Intent;
import android.view.View;

import com.mellalix.didi.business.msgcenter.XmppMsg;

class ChatUserDetailClickListener implements View.OnClickListener {
	final ChatMessageAdapter owner;
	private final XmppMsg msg;

	ChatUserDetailClickListener(ChatMessageAdapter owner, XmppMsg msg) {
		this.owner = owner;
		this.msg = msg;
	}
	
	@Override
	public void onClick(View v) {
		String from = msg.getFrom();
		// The id is the part of the sender address before the first underscore, so
		// "42_1_dd@host/android" gives "42". With no underscore, the whole address is used.
		String userId = from.split("_")[0];
		Intent intent = new Intent();
		intent.setClass(this.owner.context, ChatUserDetail.class);
		intent.putExtra("userid", userId);
		intent.putExtra("username", msg.getNickName());
		this.owner.context.startActivity(intent);
	}
}
