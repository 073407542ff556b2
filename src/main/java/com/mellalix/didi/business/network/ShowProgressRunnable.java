/*
 * Run on the UI thread by RequestController.showProgressDialog. It cancels any loading toast, then
 * shows a new LoadingDialog for the attached activity and stores it where DismissProgressRunnable
 * finds it.
 */
package com.mellalix.didi.business.network;

import android.content.Context;

import com.mellalix.didi.business.view.LoadingDialog;
import com.mellalix.didi.business.view.LoadingToast;

class ShowProgressRunnable implements Runnable {
	final RequestController owner;
	private final String message;

	ShowProgressRunnable(RequestController requestController, String message) {
		this.owner = requestController;
		this.message = message;
	}

	public void run() {
		LoadingToast.cancelToast();
		owner.progressDialog = new LoadingDialog((Context) owner.activityRef.get(), message);
		owner.progressDialog.show();
	}
}
