/*
 * On click, stores "open" as the undisturb preference, disables SettingXianxi's switches
 * statically, then has the activity show the open state.
 */
package com.mellalix.didi.business.center;

import android.view.View;

class GuolenOpenListener implements View.OnClickListener {
  final Settingguolen activity;

  GuolenOpenListener(Settingguolen activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View arg0) {
    activity.preferences.setUndisturb("open");
    SettingXianxi.disableSwitches();
    activity.showOpen();
  }
}
