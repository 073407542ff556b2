/*
 * Watches the chat input and sets whether the send button is clickable after each edit. Only the
 * final text matters, so the other two callbacks are empty.
 */
package com.mellalix.didi.business.xmpp;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * This watcher enables the send button only while there is input.
 * 
 */
class InputWatcher implements TextWatcher {
	final PersonalChat chat;

	InputWatcher(PersonalChat chat) {
		this.chat = chat;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Empty means null or zero length, so input made only of whitespace still makes the button
		// clickable.
		if (TextUtils.isEmpty(s)) {
			this.chat.sendButton.setClickable(false);
		} else {
			this.chat.sendButton.setClickable(true);
		}
	}
}
