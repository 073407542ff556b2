/*
 * Shows a server info message as a failure toast on OrderDetailForOther. OtherResultCallback posts
 * it to the UI thread when a response's status is not 1.
 */
package com.mellalix.didi.business.center;

import com.mellalix.didi.business.view.LoadingToast.ToastState;

class OtherErrorRunnable implements Runnable {

		final OtherResultCallback callback;
		private final String errorInfo;

		OtherErrorRunnable(OtherResultCallback callback, String errorInfo) {
			this.callback = callback;
			this.errorInfo = errorInfo;
		}

		@Override
		public void run() {
			this.callback.other.showDialog(this.errorInfo, ToastState.LOAD_FAILURE);
		}


	}
