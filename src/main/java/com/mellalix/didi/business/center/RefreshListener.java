/*
 * Pull-to-refresh hooks for the order list. Both send request 102: refresh passes no time and
 * turns useUpdateTime off, while load-more passes the stored updateTime and turns the flag on.
 */
package com.mellalix.didi.business.center;

import com.mellalix.didi.business.view.XListView;

class RefreshListener implements XListView.XListViewListener {
    final DidiActivity activity;

    RefreshListener(DidiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.useUpdateTime = false;
        // Clearing loadFinished makes OrderItemClickListener ignore taps until loading completes.
        activity.loadFinished = false;
        activity.requestData(102, null);
    }

    @Override
    public void onLoadMore() {
        activity.useUpdateTime = true;
        activity.requestData(102, activity.updateTime);
    }
}
