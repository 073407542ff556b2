package com.mellalix.didi.business.view;

import android.os.Message;

import com.mellalix.didi.business.network.ResponseCallback;

class InvitePersonCallback implements ResponseCallback {
	final InvitePersonInformation activity;
	private final int requestId;

	InvitePersonCallback(InvitePersonInformation activity, int requestId) {
		this.activity = activity;
		this.requestId = requestId;
	}

	@Override
	public void handleResponse(Response response) {
		// With no handler the response is dropped.
		if (activity.resultHandler != null) {
			Message message = activity.resultHandler.obtainMessage();
			message.arg1 = requestId;
			message.obj = response;
			activity.resultHandler.sendMessage(message);
		}
	}
}
