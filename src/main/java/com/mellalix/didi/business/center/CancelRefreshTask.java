/*
 * Runnable posted to the UI thread after a cancel event, handing the activity's current dataList
 * back to its adapter.
 */
package com.mellalix.didi.business.center;

class CancelRefreshTask implements Runnable {
    final OrderEventListener owner;

    CancelRefreshTask(OrderEventListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.didiAdapter.updateItems(owner.activity.dataList);
    }
}
