/*
 * Confirm handler for the express confirmation dialog. It reaches the activity through the owning
 * click listener and calls loadData(3).
 */
package com.mellalix.didi.business.center;

import android.content.DialogInterface;

class ExpressConfirmPositiveListener implements DialogInterface.OnClickListener {

		final ExpressConfirmClickListener owner;

		ExpressConfirmPositiveListener(ExpressConfirmClickListener owner) {
			this.owner = owner;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			this.owner.express.loadData(3);
		}


	}
