/*
 * Back-control click handler that calls WalletBindEmail's onBackPressed rather than finish, so the
 * activity's own back handling runs.
 */
package com.mellalix.didi.business.center;

import android.view.View;

class WalletBindEmailBackListener implements View.OnClickListener {
  final WalletBindEmail activity;

  WalletBindEmailBackListener(WalletBindEmail activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View arg0) {
    activity.onBackPressed();
  }
}
