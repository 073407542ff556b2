/*
 * Close-control handler that finishes SettingYijian without setting any result here.
 */
package com.mellalix.didi.business.center;

import android.view.View;

class YijianCloseListener implements View.OnClickListener {
  final SettingYijian activity;

  YijianCloseListener(SettingYijian activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.finish();
  }
}
