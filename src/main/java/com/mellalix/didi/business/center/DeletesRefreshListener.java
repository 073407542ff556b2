package com.mellalix.didi.business.center;

import com.mellalix.didi.business.view.XListView;

class DeletesRefreshListener implements XListView.XListViewListener {
    final DeletesActivity activity;

    DeletesRefreshListener(DeletesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.paging = false;
        activity.sendRequest(102);
    }

    @Override
    public void onLoadMore() {
        activity.paging = true;
        activity.sendRequest(102);
    }
}
