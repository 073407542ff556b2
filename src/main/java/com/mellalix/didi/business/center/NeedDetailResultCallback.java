/*
 * Posts each response to NeedDetailActivity's messageHandler. arg1 holds the request code given at
 * construction and obj holds the raw Response. When messageHandler is null, nothing is sent and
 * that response is lost.
 */
package com.mellalix.didi.business.center;

import android.os.Message;

import com.mellalix.didi.business.network.ResponseCallback;
import com.mellalix.didi.business.network.ResponseCallback.Response;

/**
 * 结果回调，将结果封装成消息交给 Handler 处理
 */
class NeedDetailResultCallback implements ResponseCallback {

	final NeedDetailActivity activity;
	private final int messageWhat;

	NeedDetailResultCallback(NeedDetailActivity activity, int messageWhat) {
		this.activity = activity;
		this.messageWhat = messageWhat;
	}

	@Override
	public void handleResponse(Response obj) {
		if (this.activity.messageHandler != null) {
			Message message = this.activity.messageHandler.obtainMessage();
			message.arg1 = messageWhat;
			message.obj = obj;
			this.activity.messageHandler.sendMessage(message);
		}
	}
}
