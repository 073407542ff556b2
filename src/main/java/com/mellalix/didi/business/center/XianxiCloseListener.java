/*
 * Close-control handler that finishes SettingXianxi, the same action the back listener takes.
 */
package com.mellalix.didi.business.center;

import android.view.View;

class XianxiCloseListener implements View.OnClickListener {
  final SettingXianxi activity;

  XianxiCloseListener(SettingXianxi activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View arg0) {
    activity.finish();
  }
}
