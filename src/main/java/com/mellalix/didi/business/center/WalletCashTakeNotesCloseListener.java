/*
 * Click handler that finishes the WalletCashTakeNotes activity, with no other side effects.
 */
package com.mellalix.didi.business.center;

import android.view.View;

class WalletCashTakeNotesCloseListener implements View.OnClickListener {
  final WalletCashTakeNotes activity;

  WalletCashTakeNotesCloseListener(WalletCashTakeNotes activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.finish();
  }
}
