/*
 * Runs on the UI thread after a confirm event so the adapter redraws the row whose mode was just
 * set.
 */
package com.mellalix.didi.business.center;

class ConfirmRefreshTask implements Runnable {
    final OrderEventListener owner;

    ConfirmRefreshTask(OrderEventListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.didiAdapter.updateItems(owner.activity.dataList);
    }
}
