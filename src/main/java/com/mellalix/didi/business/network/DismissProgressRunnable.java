/*
 * Closes the owning RequestController's loading dialog on the UI thread and clears the field, so
 * the next show builds a new dialog.
 */
package com.mellalix.didi.business.network;

class DismissProgressRunnable implements Runnable {

	final RequestController owner;

	DismissProgressRunnable(RequestController requestController) {
		this.owner = requestController;
	}

	@Override
	public void run() {
		if (owner.progressDialog != null) {
			try {
				owner.progressDialog.dismiss();
				owner.progressDialog = null;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
	}
}
