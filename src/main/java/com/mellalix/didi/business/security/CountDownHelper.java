package com.mellalix.didi.business.security;

import android.os.CountDownTimer;

/**
 * Counts down a span in steps, reporting the time left and the percentage of the span gone by.
 */
public abstract class CountDownHelper {

	private final long millisInFuture;
	private final CountDownTimer timer;

	public CountDownHelper(long millisInFuture, long countDownInterval) {
		this.millisInFuture = millisInFuture;
		timer = new CountDownTimer(millisInFuture, countDownInterval) {
			@Override
			public void onTick(long millisUntilFinished) {
				onCountdownTick(millisUntilFinished, percentDone(millisUntilFinished));
			}

			@Override
			public void onFinish() {
				onCountdownFinished();
			}
		};
	}

	public final void start() {
		timer.start();
	}

	public final void cancel() {
		timer.cancel();
	}

	private int percentDone(long millisUntilFinished) {
		if (millisInFuture <= 0) {
			return 100;
		}
		return (int) ((millisInFuture - millisUntilFinished) * 100 / millisInFuture);
	}

	public abstract void onCountdownFinished();

	public abstract void onCountdownTick(long millisUntilFinished, int percent);
}
