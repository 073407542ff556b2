/*
 * Click handler that closes the Settingguolen activity by finishing it, with no other state
 * change.
 */
package com.mellalix.didi.business.center;

import android.view.View;

class GuolenBackListener implements View.OnClickListener {
  final Settingguolen activity;

  GuolenBackListener(Settingguolen activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View arg0) {
    activity.finish();
  }
}
