/*
 * Opens the adapter's image browser for the picture path captured at bind time; a null or empty
 * path makes the click do nothing.
 */
package com.mellalix.didi.business.xmpp;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
	final ChatMessageAdapter.MediaDownloadTask owner;
	private final String text;

	ItemClickListener( ChatMessageAdapter.MediaDownloadTask owner,  String text) {
		this.owner = owner;
		this.text = text;
	}
	
	@Override
	public void onClick(View v) {
		if (this.text != null && !"".equals(this.text)) {
			this.owner.adapter.openImageBrowser(this.text);
		}
	}
}
