/*
 * Click handler that finishes the Settingguolen activity it was built with; it touches no
 * preferences or switches.
 */
package com.mellalix.didi.business.center;

import android.view.View;

class GuolenCloseListener implements View.OnClickListener {
  final Settingguolen activity;

  GuolenCloseListener(Settingguolen activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View arg0) {
    activity.finish();
  }
}
