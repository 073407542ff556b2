package com.mellalix.didi.business.security;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Detects a shake of the phone from the accelerometer: an acceleration well above gravity on any
 * axis, at most once per interval.
 */
public class ShakeSensorManager implements SensorEventListener {

	public interface ShakeListener {
		void onShake();
	}

	/** m/s^2 on one axis that counts as a shake. */
	private static final float SHAKE_THRESHOLD = 15f;
	private static final long MIN_INTERVAL_MS = 1000;

	private final SensorManager sensorManager;
	private ShakeListener listener;
	private long lastShakeTime;
	private boolean started;

	public ShakeSensorManager(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public void setListener(ShakeListener listener) {
		this.listener = listener;
	}

	public void start() {
		if (started || sensorManager == null) {
			return;
		}
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			started = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void stop() {
		if (started) {
			sensorManager.unregisterListener(this);
			started = false;
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
			return;
		}
		float[] v = event.values;
		if (Math.abs(v[0]) > SHAKE_THRESHOLD || Math.abs(v[1]) > SHAKE_THRESHOLD || Math.abs(v[2]) > SHAKE_THRESHOLD) {
			long now = System.currentTimeMillis();
			if (now - lastShakeTime >= MIN_INTERVAL_MS) {
				lastShakeTime = now;
				if (listener != null) {
					listener.onShake();
				}
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
