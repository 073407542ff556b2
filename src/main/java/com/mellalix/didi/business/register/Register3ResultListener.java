/*
 * Network callback that forwards each Response to Register_3's handler22 as a Message. arg1
 * carries the request type chosen at construction, so one handler can dispatch several calls.
 */
package com.mellalix.didi.business.register;

import android.os.Message;

import com.mellalix.didi.business.network.ResponseCallback;

class Register3ResultListener implements ResponseCallback {

	final Register_3 register3;
	private final int resultType;
	
	Register3ResultListener(Register_3  register_3,int type){
		register3 = register_3;
		resultType = type;
	}
	
	@Override
	public void handleResponse(Response response) {

		// Nothing is sent while handler22 is null.
		if (register3.handler22 != null) {
			// 封装获取的消息
			Message msg = register3.handler22.obtainMessage();
			msg.arg1 = resultType; // 消息类型，主要为了用于区分是那一次调用
			// 封装的返回对象
			msg.obj = response;
			// 将消息发出去
			register3.handler22.sendMessage(msg);
		}
	}

}
