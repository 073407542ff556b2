/*
 * Runs on the UI thread for DidiActivity's ActionReceiver, pushing the activity's current dataList
 * to didiAdapter so the list redraws.
 */
package com.mellalix.didi.business.center;

class NotifyAdapterTask implements Runnable {
    final DidiActivity.ActionReceiver owner;

    NotifyAdapterTask(DidiActivity.ActionReceiver owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.didiAdapter.updateItems(owner.activity.dataList);
    }
}
