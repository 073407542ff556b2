package com.mellalix.didi.business.common;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.util.MapHelper;

/**
 * Keeps the app locating while the merchant is logged in: each start (re)starts MapHelper's
 * continuous request, whose fixes the application broadcasts as "app.location.change";
 * stopping the service ends locating.
 */
public class LocationService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		BusinessApplication.getInstance().startLocating();
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		MapHelper.clear();
		super.onDestroy();
	}
}
