/*
 * Treats a click on the order list's back view as a back press by calling OrderList.onBackPressed.
 */
package com.mellalix.didi.business.center;

import android.view.View;
import android.view.View.OnClickListener;

class OrderListBackClickListener implements OnClickListener {

		final OrderList list;

		OrderListBackClickListener(OrderList list) {
			this.list = list;
		}


		@Override
		public void onClick(View v) {
			this.list.onBackPressed();
		}


	}
