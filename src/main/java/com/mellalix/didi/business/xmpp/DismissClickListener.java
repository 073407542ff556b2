package com.mellalix.didi.business.xmpp;

import android.view.View;

/**
 * This handles click event to dismiss the "save picture" menu and save the picture.
 * 
 */
class DismissClickListener implements View.OnClickListener {
	final ChatMessageAdapter owner;
	private final String text;

	DismissClickListener(ChatMessageAdapter owner, String text) {
		this.owner = owner;
		this.text = text;
	}

	@Override
	public void onClick(View v) {
		// The menu is dismissed first, then the image at the stored path is saved.
		this.owner.savePopupWindow.dismiss();
		this.owner.saveImage(this.text);
	}
}
