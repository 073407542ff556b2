/*
 * Puts the express order screen into a waiting state: serviceButton shows the wait_for_customer
 * text and stops taking clicks, and changeButton is removed from the layout.
 */
package com.mellalix.didi.business.center;

import android.view.View;

import com.mellalix.didi.business.R;

class ExpressWaitingRunnable implements Runnable {

		final ExpressResultCallback callback;

		ExpressWaitingRunnable(ExpressResultCallback callback) {
			this.callback = callback;
		}


		@Override
		public void run() {
			this.callback.express.serviceButton.setText(this.callback.express
					.getString(R.string.wait_for_customer));
			this.callback.express.serviceButton.setClickable(false);
			this.callback.express.changeButton.setVisibility(View.GONE);
		}


	}
