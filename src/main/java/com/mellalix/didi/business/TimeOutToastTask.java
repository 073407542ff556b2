/*
 * Runnable that shows a short toast with the time-out string through LoadingToast.
 */
package com.mellalix.didi.business;

import android.content.Context;
import android.widget.Toast;

import com.mellalix.didi.business.view.LoadingToast;

/**
 * Shows a "time out" toast.
 */
class TimeOutToastTask implements Runnable {

	final VersionCheckCallback owner;
	private final Context context;

	TimeOutToastTask(final VersionCheckCallback owner, Context context) {
		this.owner = owner;
		this.context = context;
	}

	/**
	 * Fetches the string from the stored context on each run and hands LoadingToast the
	 * LOAD_SUCCESS state.
	 */
	public void run() {
		LoadingToast.showToast(context, context.getString(R.string.time_out),
				Toast.LENGTH_SHORT, LoadingToast.ToastState.LOAD_SUCCESS);
	}
}
