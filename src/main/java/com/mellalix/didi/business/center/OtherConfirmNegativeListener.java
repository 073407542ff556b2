/*
 * Cancel handler for OrderDetailForOther's confirmation dialog. Its body is empty, so cancelling
 * only closes the dialog and sends nothing.
 */
package com.mellalix.didi.business.center;

import android.content.DialogInterface;

class OtherConfirmNegativeListener implements android.content.DialogInterface.OnClickListener {

		final OtherConfirmClickListener owner;
		OtherConfirmNegativeListener(OtherConfirmClickListener owner) {
			this.owner = owner;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {

		}


	}
