/*
 * Runnable that pops up a short LoadingToast carrying the exception message string.
 */
package com.mellalix.didi.business;

import android.content.Context;
import android.widget.Toast;

import com.mellalix.didi.business.view.LoadingToast;

/**
 * Shows an "exception" marker toast.
 */
class ExceptionToastTask implements Runnable {

	final VersionCheckCallback owner;
	private final Context context;

	ExceptionToastTask(final VersionCheckCallback owner,
			final Context context) {
		this.owner = owner;
		this.context = context;
	}

	/**
	 * Looks up the text from the stored context when it runs and passes ToastState.LOAD_SUCCESS as
	 * the state argument.
	 */
	public void run() {
		LoadingToast.showToast(context, context.getString(R.string.exception),
				Toast.LENGTH_SHORT, LoadingToast.ToastState.LOAD_SUCCESS);
	}
}
