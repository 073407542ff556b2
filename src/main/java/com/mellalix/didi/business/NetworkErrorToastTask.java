/*
 * Runnable that displays the network-error string as a short toast via LoadingToast.
 */
package com.mellalix.didi.business;

import android.content.Context;
import android.widget.Toast;

import com.mellalix.didi.business.view.LoadingToast;

/**
 * Shows a "network error" toast.
 */
class NetworkErrorToastTask implements Runnable {

	final UpgradeDialogListener owner;
	private final Context context;

	NetworkErrorToastTask(final UpgradeDialogListener owner, Context context) {
		this.owner = owner;
		this.context = context;
	}

	/**
	 * The message is read from the stored context at run time, and the state argument is
	 * ToastState.LOAD_SUCCESS.
	 */
	public void run() {
		LoadingToast.showToast(context,
				context.getString(R.string.network_error), Toast.LENGTH_SHORT,
				LoadingToast.ToastState.LOAD_SUCCESS);
	}
}
