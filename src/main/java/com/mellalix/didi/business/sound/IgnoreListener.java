/*
 * On Ignore, broadcasts demand_receive_action so the floating window hides, then finishes the
 * activity, leaving the stored demand rids in place.
 */
package com.mellalix.didi.business.sound;

import android.view.View;

import com.mellalix.didi.business.view.MenuPopupWindow.MenuItemListener;

class IgnoreListener implements MenuItemListener{
	final DemandReceiveActivity activity;
	IgnoreListener(DemandReceiveActivity activity){
		this.activity=activity;
	}

	@Override
	public void onItemClick(View v) {
		activity.sendCloseBroadcast();
		activity.finish();
	}
	
}
