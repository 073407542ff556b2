/*
 * Posts each response to WalletForgetPwd's resultHandler, with the request code in arg1 and the
 * response in obj. When the handler is null, the response is dropped.
 */
package com.mellalix.didi.business.center;

import android.os.Message;

import com.mellalix.didi.business.network.ResponseCallback;

class WalletForgetPwdCallback implements ResponseCallback {
	final WalletForgetPwd activity;
	private final int what;

	WalletForgetPwdCallback(WalletForgetPwd parent, int code) {
		activity = parent;
		what = code;
	}

	@Override
	public void handleResponse(ResponseCallback.Response response) {
		if (activity.resultHandler != null) {
			Message msg = activity.resultHandler.obtainMessage();
			msg.arg1 = what;
			msg.obj = response;
			activity.resultHandler.sendMessage(msg);
		}
	}
}
