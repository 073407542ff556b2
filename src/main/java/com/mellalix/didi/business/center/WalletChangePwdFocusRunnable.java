/*
 * Moves input to password box index: it enables and focuses the box, forces the soft keyboard open
 * for it, and disables the box before it, so only one box accepts input.
 */
package com.mellalix.didi.business.center;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class WalletChangePwdFocusRunnable implements Runnable {
  final WalletChangePwdTextWatcher watcher;
  private final int index;

  WalletChangePwdFocusRunnable(WalletChangePwdTextWatcher watcher, int index) {
    this.watcher = watcher;
    this.index = index;
  }

  @Override
  public void run() {
    watcher.activity.passwordBoxes[index].setEnabled(true);
    watcher.activity.passwordBoxes[index].requestFocus();
    InputMethodManager imm =
        (InputMethodManager) watcher.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.showSoftInput(watcher.activity.passwordBoxes[index], InputMethodManager.SHOW_FORCED);
    // Box 0 has no predecessor, so this check avoids reading passwordBoxes[-1].
    if (index >= 1) {
      watcher.activity.passwordBoxes[index - 1].setEnabled(false);
    }
  }
}
