/*
 * Click listener that closes the ChatUserDetail screen by finishing that activity.
 */
package com.mellalix.didi.business.xmpp;

import android.view.View;

class FinishClickListener2 implements View.OnClickListener {
	final ChatUserDetail detail;

	FinishClickListener2(ChatUserDetail detail) {
		this.detail = detail;
	}

	public void onClick(View view) {
		detail.finish();
	}
}
