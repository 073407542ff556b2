/*
 * Closes OrderDetailForExpress with finish() when its close view is clicked, without going through
 * onBackPressed.
 */
package com.mellalix.didi.business.center;

import android.view.View;
import android.view.View.OnClickListener;

class ExpressCloseListener implements OnClickListener {

	final OrderDetailForExpress express;

	ExpressCloseListener(OrderDetailForExpress express) {
		this.express = express;
	}


	@Override
	public void onClick(View v) {
		this.express.finish();
	}


}
