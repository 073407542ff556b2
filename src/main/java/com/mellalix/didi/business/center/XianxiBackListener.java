/*
 * Click handler that finishes the SettingXianxi activity; it changes none of the static switches
 * or sound settings.
 */
package com.mellalix.didi.business.center;

import android.view.View;

class XianxiBackListener implements View.OnClickListener {
  final SettingXianxi activity;

  XianxiBackListener(SettingXianxi activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View arg0) {
    activity.finish();
  }
}
