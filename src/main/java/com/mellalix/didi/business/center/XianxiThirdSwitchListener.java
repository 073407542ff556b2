/*
 * When the third slip button changes, syncs the static vibrateSwitch, stores the vibrate flag,
 * then calls BusinessApplication.startVibrate after the flag is saved, and prints the new state to
 * standard output.
 */
package com.mellalix.didi.business.center;

import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.view.SlipButton;

class XianxiThirdSwitchListener implements SlipButton.OnChangedListener {
  final SettingXianxi activity;

  XianxiThirdSwitchListener(SettingXianxi activity) {
    this.activity = activity;
  }

  @Override
  public void onChanged(boolean checkIt) {
    SettingXianxi.vibrateSwitch.setChecked(checkIt);
    SettingXianxi.soundSettings.setVibrate(checkIt);
    BusinessApplication.startVibrate();
    System.out.println("--CheckState--" + checkIt);
  }
}
