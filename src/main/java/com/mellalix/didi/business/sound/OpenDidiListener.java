/*
 * On View, broadcasts demand_receive_action to hide the floating window and opens DidiActivity. It
 * then clears all stored demand rids so the next count starts from zero, and finishes the
 * activity.
 */
package com.mellalix.didi.business.sound;

import android.content.Intent;
import android.view.View;

import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.center.DidiActivity;
import com.mellalix.didi.business.view.MenuPopupWindow.MenuItemListener;

class OpenDidiListener implements MenuItemListener{
	final DemandReceiveActivity activity;
	OpenDidiListener(DemandReceiveActivity activity){
		this.activity=activity;
	}
	@Override
	public void onItemClick(View v) {
		activity.sendCloseBroadcast();
		activity.startActivity(new Intent(activity,DidiActivity.class));
		BusinessApplication.getInstance().clearMessages();
		activity.finish();
	}
}
