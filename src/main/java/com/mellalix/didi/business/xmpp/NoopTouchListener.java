/*
 * Ignores touches: it keeps a chat reference but returns false, leaving the event to the view.
 */
package com.mellalix.didi.business.xmpp;

import android.view.MotionEvent;
import android.view.View;

class NoopTouchListener implements View.OnTouchListener {
	final PersonalChat chat;

	NoopTouchListener(PersonalChat chat) {
		this.chat = chat;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
