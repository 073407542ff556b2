/*
 * Posted to the UI thread after a lost event so the adapter redraws the row whose mode was set to
 * "2".
 */
package com.mellalix.didi.business.center;

class LostRefreshTask implements Runnable {
    final OrderEventListener owner;

    LostRefreshTask(OrderEventListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.didiAdapter.updateItems(owner.activity.dataList);
    }
}
