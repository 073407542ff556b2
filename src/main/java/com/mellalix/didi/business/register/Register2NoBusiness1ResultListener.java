/*
 * Network callback that forwards each Response to Register2NoBusiness1's responseHandler as a
 * Message. arg1 carries the type given at construction, so one handler can tell several requests
 * apart.
 */
package com.mellalix.didi.business.register;

import android.os.Message;

import com.mellalix.didi.business.network.ResponseCallback;

class Register2NoBusiness1ResultListener implements
		ResponseCallback {

	final Register2NoBusiness1 business;
	private final int resultType;
	
	Register2NoBusiness1ResultListener(Register2NoBusiness1 nobusiness,int type){
		business = nobusiness;
		resultType = type;
	}

	
	@Override
	public void handleResponse(Response response) {
		// While responseHandler is null, the response is dropped.
		if (business.responseHandler != null) {
			// 封装获取的消息
			Message msg = business.responseHandler.obtainMessage();
			msg.arg1 = resultType; // 消息类型，主要为了用于区分是那一次调用
			// 封装的返回对象
			msg.obj = response;
			// 将消息发出去
			business.responseHandler.sendMessage(msg);
		}
	}

}
