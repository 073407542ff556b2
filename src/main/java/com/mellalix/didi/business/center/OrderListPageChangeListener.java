/*
 * Reloads orders when the user switches pages in OrderList. It highlights the selected tab, drops
 * the cached adapters, starts a fresh orderItems list, requests that page's orders and cancels any
 * visible toast. Scroll callbacks are ignored.
 */
package com.mellalix.didi.business.center;

import android.support.v4.view.ViewPager.OnPageChangeListener;

import java.util.ArrayList;

import com.mellalix.didi.business.view.LoadingToast;

class OrderListPageChangeListener implements OnPageChangeListener {

		final OrderList list;

		OrderListPageChangeListener(OrderList list) {
			this.list = list;
		}


		@Override
		public void onPageSelected(int position) {
			this.list.selectTab(position);

			// Both branches clear the same two adapters; for pages other than 0 and 1, the
			// adapters are kept.
			if (position == 0) {
				this.list.servingAdapter = null;
				this.list.finishedAdapter = null;
			} else if (position == 1) {
				this.list.finishedAdapter = null;
				this.list.servingAdapter = null;

			}
			this.list.orderItems = new ArrayList<>();
			this.list.loadOrders("", position);
			LoadingToast.cancelToast();

		}


		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}


		@Override
		public void onPageScrollStateChanged(int arg0) {

		}


	}
