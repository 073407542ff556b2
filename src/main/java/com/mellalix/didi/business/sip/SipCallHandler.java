/*
 * Any message it receives triggers the manager's runPending, which starts the background task if
 * one exists and isn't running, before default Handler handling.
 */
package com.mellalix.didi.business.sip;

import android.os.Handler;
import android.os.Message;

class SipCallHandler extends Handler {
	final SipCallManager manager;

	SipCallHandler(SipCallManager manager) {
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message msg) {
		this.manager.runPending();
		super.handleMessage(msg);
	}
}
