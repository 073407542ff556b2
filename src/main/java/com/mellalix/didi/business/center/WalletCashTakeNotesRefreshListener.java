/*
 * List callbacks for the XListView. Refresh discards the adapter and records and loads from an
 * empty id in mode 1, while load-more continues from activity.lastId.
 */
package com.mellalix.didi.business.center;

import com.mellalix.didi.business.view.XListView;

import java.util.ArrayList;

class WalletCashTakeNotesRefreshListener implements XListView.XListViewListener {
  final WalletCashTakeNotes activity;

  WalletCashTakeNotesRefreshListener(WalletCashTakeNotes activity) {
    this.activity = activity;
  }

  @Override
  public void onRefresh() {
    activity.adapter = null;
    activity.records = new ArrayList<>();
    activity.loadData("", 1);
  }

  @Override
  public void onLoadMore() {
    activity.loadData(activity.lastId, 1);
  }
}
