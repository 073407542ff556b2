/*
 * Delete handler for one adapter row: it asks the owner to load with the record's wlid, then drops
 * the row locally.
 */
package com.mellalix.didi.business.center;

import android.view.View;

class WalletCashTakeNotesDeleteListener implements View.OnClickListener {
  final WalletCashTakeNotes.CashRecordAdapter adapter;
  private final int position;
  private final WalletCashTakeNotes.CashRecord item;

  WalletCashTakeNotesDeleteListener(WalletCashTakeNotes.CashRecordAdapter adapter, int position,
      WalletCashTakeNotes.CashRecord item) {
    this.adapter = adapter;
    this.position = position;
    this.item = item;
  }

  @Override
  public void onClick(View v) {
    // Requests mode 2 for this listener's record.
    adapter.owner.loadData(item.getWlid(), 2);
    // The position was captured when the row was built, so the wlid is rechecked first; if the
    // list has shifted since, only the request is sent and no row is removed.
    if (position < adapter.records.size()
        && adapter.records.get(position).getWlid().equals(item.getWlid())) {
      adapter.records.remove(position);
      adapter.notifyDataSetChanged();
    }
  }
}
