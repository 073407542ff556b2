/*
 * Receives location callbacks. Each fix is stored on the application and broadcast as
 * app.location.change, with latitude and longitude as strings plus the city.
 */
package com.mellalix.didi.business;

import android.content.Intent;

import com.mellalix.didi.business.bean.ShopInfo;
import com.mellalix.didi.business.util.MapHelper;

class LocationBroadcastListener implements MapHelper.LocationListener {

	final BusinessApplication application;

	LocationBroadcastListener(BusinessApplication application) {
		this.application = application;
	}

	public void onLocationChanged(ShopInfo shopInfo) {
		BusinessApplication.setLocationBean(shopInfo);
		Intent intent = new Intent("app.location.change");
		intent.putExtra("latitude", shopInfo.getLatitude() + "");
		intent.putExtra("longitude", shopInfo.getLongitude() + "");
		intent.putExtra("city", shopInfo.getCity());
		application.sendBroadcast(intent);
	}

	public void onLocationUnavailable() {
	}

	public void onLocationRefresh() {
		long currentTime = System.currentTimeMillis();
		// If this is not the first upload and fewer than 15000 ms have passed since startTime, it
		// requests a new fix; otherwise startTime moves to now. Example: with startTime 0, a call
		// at 9000 refreshes, and a call at 20000 only resets.
		if (!(application.isFirstUpload())
				&& currentTime - application.startTime < 15000L) {
			MapHelper.refreshLocation();
		} else {
			application.startTime = currentTime;
		}
	}

}
