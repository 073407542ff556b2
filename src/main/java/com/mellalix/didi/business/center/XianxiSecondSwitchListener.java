/*
 * When the second slip button changes, syncs the static soundSwitch, stores the sound flag, then
 * calls BusinessApplication.playSound after the flag is saved, and prints the new state to
 * standard output.
 */
package com.mellalix.didi.business.center;

import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.view.SlipButton;

class XianxiSecondSwitchListener implements SlipButton.OnChangedListener {
  final SettingXianxi activity;

  XianxiSecondSwitchListener(SettingXianxi activity) {
    this.activity = activity;
  }

  @Override
  public void onChanged(boolean checkIt) {
    SettingXianxi.soundSwitch.setChecked(checkIt);
    SettingXianxi.soundSettings.setSound(checkIt);
    BusinessApplication.playSound();
    System.out.println("--CheckState--" + checkIt);
  }
}
