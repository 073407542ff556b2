/*
 * Click handler that finishes SettingYijian1 without setting any result here.
 */
package com.mellalix.didi.business.center;

import android.view.View;

class Yijian1CloseListener implements View.OnClickListener {
  final SettingYijian1 activity;

  Yijian1CloseListener(SettingYijian1 activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.finish();
  }
}
