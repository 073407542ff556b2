/*
 * Forwards a network response to BankList's resultHandler as a Message. arg1 holds the request
 * code given at construction and obj holds the raw Response, so one handler can tell replies
 * apart. When resultHandler is null, the response is dropped.
 */
package com.mellalix.didi.business.center;

import android.os.Message;

import com.mellalix.didi.business.network.ResponseCallback;
import com.mellalix.didi.business.network.ResponseCallback.Response;

class BankListResultCallback implements ResponseCallback {


	final BankList list;

	private final int messageWhat;


	BankListResultCallback(BankList list, int messageWhat) {
		this.list = list;
		this.messageWhat = messageWhat;
	}


	@Override
	public void handleResponse(Response obj) {
		if (this.list.resultHandler != null) {
			Message message = this.list.resultHandler.obtainMessage();
			message.arg1 = this.messageWhat;
			message.obj = obj;
			this.list.resultHandler.sendMessage(message);

		}
	}

}
