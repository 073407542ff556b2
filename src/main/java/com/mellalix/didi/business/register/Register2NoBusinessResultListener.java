/*
 * Network callback that wraps each Response in a Message for Register2NoBusiness's handler21. arg1
 * is tagged with the constructor's type so the handler can route replies from different calls.
 */
package com.mellalix.didi.business.register;

import android.os.Message;

import com.mellalix.didi.business.network.ResponseCallback;

class Register2NoBusinessResultListener implements
		ResponseCallback {

	final Register2NoBusiness business;
	private final int resultType;
	
	Register2NoBusinessResultListener(Register2NoBusiness nobusiness,int type){
		business = nobusiness;
		resultType = type;
	}

	
	@Override
	public void handleResponse(Response response) {
		// While handler21 is null, the response is discarded.
		if (business.handler21 != null) {
			// 封装获取的消息
			Message msg = business.handler21.obtainMessage();
			msg.arg1 = resultType; // 消息类型，主要为了用于区分是那一次调用
			// 封装的返回对象
			msg.obj = response;
			// 将消息发出去
			business.handler21.sendMessage(msg);
		}
	}

}
