/*
 * Sends a click on OrderDetailForOther's back view through onBackPressed, so the activity's usual
 * back handling applies.
 */
package com.mellalix.didi.business.center;

import android.view.View;
import android.view.View.OnClickListener;

class OtherBackListener implements OnClickListener {

	final OrderDetailForOther other;

	OtherBackListener(OrderDetailForOther other) {
		this.other = other;
	}

	@Override
	public void onClick(View v) {
		this.other.onBackPressed();
	}


}
