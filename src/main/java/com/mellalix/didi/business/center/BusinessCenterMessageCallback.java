/*
 * Forwards a network response to the activity's resultHandler as a Message. The response goes in
 * obj and the request code from the constructor in arg1, so one handler can tell requests apart.
 */
package com.mellalix.didi.business.center;

import android.os.Message;

import com.mellalix.didi.business.network.ResponseCallback;

class BusinessCenterMessageCallback implements ResponseCallback {
	final BusinessCenter activity;
	private final int what;

	BusinessCenterMessageCallback(BusinessCenter parent, int code) {
		activity = parent;
		what = code;
	}

	@Override
	public void handleResponse(ResponseCallback.Response response) {
		// When the activity has no handler, the response is dropped.
		if (activity.resultHandler != null) {
			final Message msg = activity.resultHandler.obtainMessage();
			msg.obj = response;
			msg.arg1 = what;
			activity.resultHandler.sendMessage(msg);
		}
	}
}
