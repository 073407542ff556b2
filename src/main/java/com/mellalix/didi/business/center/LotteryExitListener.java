/*
 * Handles the exit button on the shake lottery screen. It releases the sound player, stops the
 * shake sensor, passes the order list to the application, broadcasts state 5 and finishes the
 * activity.
 */
package com.mellalix.didi.business.center;

import android.content.Intent;
import android.view.View;

import com.mellalix.didi.business.BusinessApplication;

class LotteryExitListener implements View.OnClickListener { final SearchShakeLottery activity;LotteryExitListener(SearchShakeLottery act){activity=act;}

	@Override
	public void onClick(View v) {
		BusinessApplication.debugMode = true;
		if (activity.soundPlayer != null) {
			activity.soundPlayer.release();
		}
		if (activity.sensorManager != null) {
			activity.sensorManager.stop();
		}
		// The current order is added only after at least one shake and while the shake state
		// equals 5.
		if (activity.shakeCount > 0 && activity.shakeState == 5) {
			activity.orderList.add(activity.currentOrder);
		}
		// The list is handed over on every exit, even when nothing was added.
		activity.businessApp.setPendingList(activity.orderList);
		Intent it = new Intent();
		it.putExtra("state", 5);
		it.setAction("com.mellalix.didi.business.view.broadcast");
		activity.sendBroadcast(it);
		activity.finish();
	}
}
