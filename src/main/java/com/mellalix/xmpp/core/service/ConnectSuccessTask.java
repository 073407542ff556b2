package com.mellalix.xmpp.core.service;

import android.content.Intent;

import com.mellalix.xmpp.core.manager.LoginManager;

/**
 * 登录成功后初始化xmpp服务，并通知连接成功（状态35）与重建会话
 */
class ConnectSuccessTask implements Runnable {
	final ImService service;

	ConnectSuccessTask(ImService service) {
		this.service = service;
	}

	public void run() {
		service.doLoginSuccessful();
		if (LoginManager.getInstance().isIslogin()) {
			Intent intent = new Intent("business.im.xmppchanged");
			intent.putExtra("status", 35);
			service.sendBroadcast(intent);
			service.sendBroadcast(new Intent("business.im.xmppconnectreset"));
		}
	}
}
