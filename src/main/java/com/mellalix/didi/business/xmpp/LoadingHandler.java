/*
 * Handler that forwards every message it receives to the owning BaseLoading's handleLoadMessage,
 * on the handler's thread.
 */
package com.mellalix.didi.business.xmpp;

import android.os.Handler;
import android.os.Message;

class LoadingHandler extends Handler {
	final BaseLoading loading;

	LoadingHandler(BaseLoading loading) {
		this.loading = loading;
	}

	public void handleMessage(Message message) {
		loading.handleLoadMessage(message);
	}
}
