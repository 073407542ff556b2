/*
 * Relays a network response to NetworkReceiver's handler, putting the request code in arg1 so the
 * handler knows which request it answers.
 */
package com.mellalix.didi.business.receiver;

import android.os.Message;

import com.mellalix.didi.business.network.ResponseCallback;

class ResultForwarder implements ResponseCallback {
	private final int requestCode;

	ResultForwarder(int requestCode) {
		this.requestCode = requestCode;
	}

	@Override
	public void handleResponse(Response response) {
		if (NetworkReceiver.handler != null) {
			Message msg = NetworkReceiver.handler.obtainMessage();
			msg.arg1 = requestCode;
			msg.obj = response;
			NetworkReceiver.handler.sendMessage(msg);
		}
	}
}
