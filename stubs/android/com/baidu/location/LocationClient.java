// Stand-in for Baidu Location's LocationClient: reports a location fixed by a system property.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The fix comes from the system property "baidu.location" ("latitude|longitude|city|address"); unset means
 * no fix. Fixes are reported on the main thread.
 */
public class LocationClient {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = currentLocation(option.needAddress);
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
				l.onReceiveLocation(location);
			}
			if (option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	/** The fix the device reports now. */
	public static BDLocation currentLocation(boolean withAddress) {
		String fix = System.getProperty("baidu.location");
		if (fix != null) {
			String[] p = fix.split("\\|", -1);
			try {
				return new BDLocation(BDLocation.TypeNetWorkLocation, Double.parseDouble(p[0].trim()),
						Double.parseDouble(p[1].trim()), p.length > 2 && withAddress ? p[2] : null,
						p.length > 3 && withAddress ? p[3] : null);
			} catch (RuntimeException e) {
				// a malformed setting gives no fix
			}
		}
		return new BDLocation(BDLocation.TypeCriteriaException, 4.9E-324, 4.9E-324, null, null);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener l) {
		listeners.add(l);
	}

	public void unRegisterLocationListener(BDLocationListener l) {
		listeners.remove(l);
	}

	public void start() {
		if (!started) {
			started = true;
			handler.post(report);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}

	public boolean isStarted() {
		return started;
	}

	/** Asks for one more fix while started. */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		handler.removeCallbacks(report);
		handler.post(report);
		return 0;
	}
}
