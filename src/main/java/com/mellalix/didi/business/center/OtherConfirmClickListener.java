/*
 * Shows a confirmation AlertDialog on OrderDetailForOther, with the title, message and button
 * labels taken from getString. Confirming runs OtherConfirmPositiveListener, which calls
 * sendRequest(3); cancelling runs OtherConfirmNegativeListener, which does nothing.
 */
package com.mellalix.didi.business.center;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

import com.mellalix.didi.business.R;

class OtherConfirmClickListener implements OnClickListener {

	final OrderDetailForOther other;

	OtherConfirmClickListener(OrderDetailForOther other) {
		this.other = other;
	}


	@Override
	public void onClick(View v) {
		new AlertDialog.Builder(this.other)
		.setTitle(this.other.getString(R.string.tishi))
		.setMessage(this.other.getString(R.string.mark_shuangyue))
		.setPositiveButton(this.other.getString(R.string.location_confirm_btn),
				new OtherConfirmPositiveListener(this))
		.setNegativeButton(
				this.other.getString(R.string.location_cancel_btn),
				new OtherConfirmNegativeListener(this)).show();
	}


}
