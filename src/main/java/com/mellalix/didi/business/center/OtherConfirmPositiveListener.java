/*
 * Confirm handler for OrderDetailForOther's confirmation dialog. It reaches the activity through
 * the owning OtherConfirmClickListener and calls sendRequest(3).
 */
package com.mellalix.didi.business.center;

import android.content.DialogInterface;

class OtherConfirmPositiveListener implements android.content.DialogInterface.OnClickListener {

		final OtherConfirmClickListener owner;

		OtherConfirmPositiveListener(OtherConfirmClickListener owner) {
			this.owner = owner;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			this.owner.other.sendRequest(3);
		}


	}
