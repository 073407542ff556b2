/*
 * Runnable that shows a short toast with the exception string through LoadingToast.
 */
package com.mellalix.didi.business;

import android.content.Context;
import android.widget.Toast;

import com.mellalix.didi.business.view.LoadingToast;

/**
 * Shows an "exception" toast.
 */
class ExceptionNotifyTask implements Runnable {

	final VersionCheckCallback owner;
	private final Context context;

	ExceptionNotifyTask(final VersionCheckCallback owner, Context context) {
		this.owner = owner;
		this.context = context;
	}

	/**
	 * Resolves the string from the stored context each time it runs, and passes LOAD_SUCCESS as
	 * the toast state.
	 */
	public void run() {
		LoadingToast.showToast(context, context.getString(R.string.exception),
				Toast.LENGTH_SHORT, LoadingToast.ToastState.LOAD_SUCCESS);
	}
}
