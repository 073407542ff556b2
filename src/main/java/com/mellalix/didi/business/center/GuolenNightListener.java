/*
 * On click, stores "just_night" as the undisturb preference, asks SettingXianxi to refresh its
 * switches by time, then shows the night-only state.
 */
package com.mellalix.didi.business.center;

import android.view.View;

class GuolenNightListener implements View.OnClickListener {
  final Settingguolen activity;

  GuolenNightListener(Settingguolen activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View arg0) {
    activity.preferences.setUndisturb("just_night");
    SettingXianxi.refreshByTime();
    activity.showJustNight();
  }
}
