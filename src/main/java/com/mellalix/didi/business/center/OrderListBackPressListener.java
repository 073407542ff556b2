/*
 * Calls OrderList.onBackPressed when its view is clicked, the same action as
 * OrderListBackClickListener.
 */
package com.mellalix.didi.business.center;

import android.view.View;
import android.view.View.OnClickListener;

class OrderListBackPressListener implements OnClickListener {

		final OrderList list;
		OrderListBackPressListener(OrderList list) {
			this.list = list;
		}


		@Override
		public void onClick(View v) {
			this.list.onBackPressed();
		}


	}
