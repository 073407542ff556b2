/*
 * Back-control click handler that calls WalletChangePwd's onBackPressed rather than finish, so the
 * activity's own back behaviour applies.
 */
package com.mellalix.didi.business.center;

import android.view.View;

class WalletChangePwdBackListener implements View.OnClickListener {
  final WalletChangePwd activity;

  WalletChangePwdBackListener(WalletChangePwd activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View arg0) {
    activity.onBackPressed();
  }
}
