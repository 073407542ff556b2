/*
 * Click handler for the dialog's right button, working like LeftClickListener: it cancels the
 * dialog, then forwards the click to the MenuItemListener if it isn't null.
 */
package com.mellalix.didi.business.sound;

import android.view.View;

import com.mellalix.didi.business.view.MenuPopupWindow.MenuItemListener;

class RightClickListener implements View.OnClickListener {
	private final MenuItemListener listener;
	final DemandReceiveActivity.TwoButtonDialog dialog;
	RightClickListener(DemandReceiveActivity.TwoButtonDialog alertDialog,MenuItemListener leftListener) {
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
