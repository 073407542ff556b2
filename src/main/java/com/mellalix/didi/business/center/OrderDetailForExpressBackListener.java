/*
 * Routes a click on the express screen's back view through onBackPressed, so the activity's usual
 * back handling runs.
 */
package com.mellalix.didi.business.center;

import android.view.View;
import android.view.View.OnClickListener;

class OrderDetailForExpressBackListener implements OnClickListener {

	final OrderDetailForExpress express;

	OrderDetailForExpressBackListener(OrderDetailForExpress express) {
		this.express = express;
	}

	@Override
	public void onClick(View v) {
		this.express.onBackPressed();
	}




}
