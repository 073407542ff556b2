/*
 * Closes OrderDetailAddProgress with finish() when its close view is clicked. Entered text and
 * chosen images are not saved here.
 */
package com.mellalix.didi.business.center;

import android.view.View;
import android.view.View.OnClickListener;

class OrderDetailAddProgressCloseListener implements OnClickListener {

		final OrderDetailAddProgress progress;
		OrderDetailAddProgressCloseListener(OrderDetailAddProgress progress) {
			this.progress = progress;
		}

		@Override
		public void onClick(View v) {
			this.progress.finish();
		}
	}
