/*
 * On click, stores "close" as the undisturb preference, re-enables SettingXianxi's switches
 * through its static method, then has the activity show the close state.
 */
package com.mellalix.didi.business.center;

import android.view.View;

class GuolenCloseSwitchListener implements View.OnClickListener {
  final Settingguolen activity;

  GuolenCloseSwitchListener(Settingguolen activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View arg0) {
    activity.preferences.setUndisturb("close");
    SettingXianxi.enableSwitches();
    activity.showClose();
  }
}
