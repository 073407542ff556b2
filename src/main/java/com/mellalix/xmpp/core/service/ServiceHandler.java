package com.mellalix.xmpp.core.service;

import android.os.Handler;
import android.os.Message;

/**
 * 在主线程处理ImService的连接事件：0登录成功，1连接关闭，2网络错误断开，3账号冲突，4自动重连成功
 */
class ServiceHandler extends Handler {
	final ImService service;

	ServiceHandler(ImService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			service.startConnectThread();
			break;
		case 1:
		case 2:
			service.handleReconnect();
			break;
		case 3:
			service.broadcastConflict();
			break;
		case 4:
			service.startReconnectThread();
			break;
		default:
			break;
		}
	}
}
