/*
 * Finishes order loading on the UI thread. When the ranking field is "1", it shows a call-phone
 * dialog. onOrderLoaded runs afterwards even if that field is missing, because the JSON error is
 * caught first.
 */
package com.mellalix.didi.business.xmpp;

import com.mellalix.didi.business.R;

import org.json.JSONException;
import org.json.JSONObject;

class RankingCallRunnable implements Runnable {
	final OrderLoadCallback listener;
	private final JSONObject json;

	RankingCallRunnable(OrderLoadCallback listener, JSONObject json) {
		this.listener = listener;
		this.json = json;
	}
	
	@Override
	public void run() {
		try {
			if (this.json.getString("ranking").equals("1")) {
				this.listener.chat.showDialog(this.listener.chat
						.getString(R.string.xmpp_chat_callphone), this.listener.chat.new ChatThreadOpener());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		this.listener.chat.onOrderLoaded();
	}
}
