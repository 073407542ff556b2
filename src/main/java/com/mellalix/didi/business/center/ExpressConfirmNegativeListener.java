/*
 * Cancel handler for the express confirmation dialog. Its body is empty, so the dialog just closes
 * and no request is sent.
 */
package com.mellalix.didi.business.center;

import android.content.DialogInterface;

class ExpressConfirmNegativeListener implements DialogInterface.OnClickListener {

		final ExpressConfirmClickListener owner;
		ExpressConfirmNegativeListener(ExpressConfirmClickListener owner) {
			this.owner = owner;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {

		}


	}
