/*
 * Does nothing when run; it is posted to the UI thread when the order response code is not OK.
 */
package com.mellalix.didi.business.xmpp;

class EmptyRunnable implements Runnable {
	final OrderLoadCallback listener;

	EmptyRunnable(OrderLoadCallback listener) {
		this.listener = listener;
	}
	
	@Override
	public void run() {
	}
}
