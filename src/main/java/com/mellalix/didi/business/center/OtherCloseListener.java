/*
 * Closes OrderDetailForOther with finish() on click, without going through onBackPressed as
 * OtherBackListener does.
 */
package com.mellalix.didi.business.center;

import android.view.View;
import android.view.View.OnClickListener;

class OtherCloseListener implements OnClickListener {

	final OrderDetailForOther other;

	OtherCloseListener(OrderDetailForOther other) {
		this.other = other;
	}

	@Override
	public void onClick(View v) {
		this.other.finish();
	}

}
