/*
 * Keeps one chat's XMPP session in step with connection broadcasts. A reset action always
 * recreates the chat. A status-change action closes the chat on status 37, and on 38 recreates it
 * only when it was closed, so an open chat is left as it is.
 */
package com.mellalix.didi.business.xmpp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AChatStatusReceiver extends BroadcastReceiver {
	final AChat chat;

	AChatStatusReceiver(AChat chat) {
		this.chat = chat;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("business.im.xmppconnectreset".equals(intent.getAction())) {// 连接正常，需要重新创建Chat
			this.chat.createChat2();
		} else if ("business.im.xmppchanged".equals(intent
				.getAction())) {
			int status = intent.getIntExtra("status", -1);
			switch (status) {
			case 37:// 断开连接时关闭Chat
				this.chat.closeChat();
				break;
			case 38:// 连接恢复时,需要重新创建Chat
				if (this.chat.chatClosed) {
					this.chat.createChat2();
				}
				break;
			default:
				break;
			}
		}
	}
}
