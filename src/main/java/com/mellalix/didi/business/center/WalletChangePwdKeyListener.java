/*
 * Handles the delete key across the password boxes, stepping back one box per press and moving
 * focus and the enabled state backwards.
 */
package com.mellalix.didi.business.center;

import android.view.KeyEvent;
import android.view.View;

class WalletChangePwdKeyListener implements View.OnKeyListener {
  final WalletChangePwd activity;

  WalletChangePwdKeyListener(WalletChangePwd activity) {
    this.activity = activity;
  }

  @Override
  public boolean onKey(View v, int keyCode, KeyEvent event) {
    boolean result = false;
    if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
      for (int i = 0; i < activity.passwordBoxes.length; i++) {
        if (activity.passwordBoxes[i].getId() == v.getId()) {
          // For example, delete in box 3 clears boxes 3 and 2 and focuses box 2; in box 0 it only
          // clears that box.
          if (i >= 1) {
            activity.passwordBoxes[i].setText("");
            activity.passwordBoxes[i - 1].setText("");
            activity.passwordBoxes[i - 1].setEnabled(true);
            activity.passwordBoxes[i - 1].requestFocus();
            activity.passwordBoxes[i].setEnabled(false);
          } else {
            activity.passwordBoxes[i].setText("");
          }
        }
      }
      // Every delete key-down is consumed, even when v matches no box; other keys return false so
      // default handling runs.
      result = true;
    }
    return result;
  }
}
