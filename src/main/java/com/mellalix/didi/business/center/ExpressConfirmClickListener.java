/*
 * Asks for confirmation before acting on the express order. A click builds an AlertDialog whose
 * texts come from getStringById. The confirm button is wired to ExpressConfirmPositiveListener,
 * which calls loadData(3), and the cancel button to ExpressConfirmNegativeListener, which does
 * nothing.
 */
package com.mellalix.didi.business.center;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

import com.mellalix.didi.business.R;

class ExpressConfirmClickListener implements OnClickListener {

	final OrderDetailForExpress express;

	ExpressConfirmClickListener(OrderDetailForExpress express) {
		this.express = express;
	}


	@Override
	public void onClick(View v) {
		new AlertDialog.Builder(this.express)
				.setTitle(this.express.getStringById(R.string.tishi))
				.setMessage(
						this.express.getStringById(R.string.mark_shuangyue))
				.setPositiveButton(this.express.getStringById(R.string.location_confirm_btn),
						new ExpressConfirmPositiveListener(this))
				.setNegativeButton(
						this.express.getStringById(R.string.location_cancel_btn),
						new ExpressConfirmNegativeListener(this)).show();
	}


}
