package com.mellalix.xmpp.core.service;

import android.content.Intent;

/**
 * 自动重连成功后重新上线，并通知连接恢复（状态38）
 */
class ReconnectSuccessTask implements Runnable {
	final ImService service;

	ReconnectSuccessTask(ImService service) {
		this.service = service;
	}

	public void run() {
		service.sendAvailablePresence();
		Intent intent = new Intent("business.im.xmppchanged");
		intent.putExtra("status", 38);
		service.sendBroadcast(intent);
	}
}
