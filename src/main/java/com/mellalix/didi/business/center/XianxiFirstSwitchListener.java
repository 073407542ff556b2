/*
 * Mirrors the first slip button's new state onto the static requirementSwitch and saves it through
 * soundSettings.setRequirement, both held statically on SettingXianxi.
 */
package com.mellalix.didi.business.center;

import com.mellalix.didi.business.view.SlipButton;

class XianxiFirstSwitchListener implements SlipButton.OnChangedListener {
  final SettingXianxi activity;

  XianxiFirstSwitchListener(SettingXianxi activity) {
    this.activity = activity;
  }

  @Override
  public void onChanged(boolean checkIt) {
    SettingXianxi.requirementSwitch.setChecked(checkIt);
    SettingXianxi.soundSettings.setRequirement(checkIt);
  }
}
