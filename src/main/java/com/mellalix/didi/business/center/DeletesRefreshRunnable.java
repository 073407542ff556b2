package com.mellalix.didi.business.center;

class DeletesRefreshRunnable implements Runnable {
    final DeletesActivity activity;

    DeletesRefreshRunnable(DeletesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.adapter.updateItems(activity.items);
    }
}
