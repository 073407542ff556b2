/*
 * Shows the save-picture menu anchored to the pressed view and returns true, consuming the long
 * press so no click follows it.
 */
package com.mellalix.didi.business.xmpp;

import android.view.View;

class ItemLongClickListener implements View.OnLongClickListener {
	final ChatMessageAdapter.MediaDownloadTask owner;
	private final String text;

	ItemLongClickListener( ChatMessageAdapter.MediaDownloadTask owner,  String text) {
		this.owner = owner;
		this.text = text;
	}
	
	@Override
	public boolean onLongClick(View v) {
		this.owner.adapter.showSavePictureMenu(v, text);
		return true;
	}
}
