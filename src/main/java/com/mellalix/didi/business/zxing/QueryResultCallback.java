/*
 * Moves a MerchantApiClient response onto EnteringOrder's handler, which runs on the main thread.
 * The message is tagged with the request code so ResultHandler's switch can route it. The response
 * is dropped if that handler does not exist yet.
 */
package com.mellalix.didi.business.zxing;

import android.os.Message;

import com.mellalix.didi.business.network.ResponseCallback;

class QueryResultCallback implements ResponseCallback {
	final EnteringOrder activity;
	private final int requestCode;

	QueryResultCallback(EnteringOrder activity, int requestCode) {
		this.activity = activity;
		this.requestCode = requestCode;
	}

	@Override
	public void handleResponse(Response response) {
		if (activity.resultHandler != null) {
			Message message = activity.resultHandler.obtainMessage();
			message.arg1 = requestCode;
			message.obj = response;
			activity.resultHandler.sendMessage(message);
		}
	}
}
