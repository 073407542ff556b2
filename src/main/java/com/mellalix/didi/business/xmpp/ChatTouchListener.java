/*
 * Hides the soft keyboard on any touch and returns false, so the touch is not consumed and the
 * view still handles it.
 */
package com.mellalix.didi.business.xmpp;

import android.view.MotionEvent;
import android.view.View;

class ChatTouchListener implements View.OnTouchListener {
	final PersonalChat chat;

	ChatTouchListener(PersonalChat chat) {
		this.chat = chat;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		this.chat.hideCurrentKeyboard();
		return false;
	}
}
