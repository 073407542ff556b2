/*
 * Shows the server's info text as a failure toast on OrderDetailForExpress. ExpressResultCallback
 * posts it with runOnUiThread when a response's status is not 1.
 */
package com.mellalix.didi.business.center;

import com.mellalix.didi.business.view.LoadingToast;

class ExpressErrorRunnable implements Runnable {


		final ExpressResultCallback callback;
		private final String errorInfo;

		ExpressErrorRunnable(ExpressResultCallback callback, String errorInfo) {
			this.callback = callback;
			this.errorInfo = errorInfo;
		}

		@Override
		public void run() {
			this.callback.express.showDialog(this.errorInfo,LoadingToast.ToastState.LOAD_FAILURE);
		}


	}
