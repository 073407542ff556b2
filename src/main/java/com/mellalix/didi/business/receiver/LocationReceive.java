/*
 * Starts location updates in the application on any broadcast it receives; the Intent's contents
 * are not read.
 */
package com.mellalix.didi.business.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mellalix.didi.business.BusinessApplication;

public class LocationReceive extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		BusinessApplication.getInstance().startLocating();
	}

}
