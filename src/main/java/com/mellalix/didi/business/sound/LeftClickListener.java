/*
 * Click handler for the dialog's left button. It cancels the dialog first, so the dialog closes
 * even with no listener, then passes the click to the supplied MenuItemListener when one was
 * given.
 */
package com.mellalix.didi.business.sound;

import android.view.View;

import com.mellalix.didi.business.view.MenuPopupWindow.MenuItemListener;

class LeftClickListener implements View.OnClickListener {
	private final MenuItemListener listener;
	final DemandReceiveActivity.TwoButtonDialog dialog;
	LeftClickListener(DemandReceiveActivity.TwoButtonDialog alertDialog,MenuItemListener leftListener) {
		this.dialog = alertDialog;
		this.listener = leftListener;
	}
	@Override
	public void onClick(View v) {
		dialog.alertDialog.cancel();
		if(listener!=null){
			listener.onItemClick(v);
		}
	}
}
