/*
 * Runnable posted after the last password box is filled; its run does nothing.
 */
package com.mellalix.didi.business.center;

class WalletChangePwdNoopRunnable implements Runnable {
  final WalletChangePwdTextWatcher watcher;

  WalletChangePwdNoopRunnable(WalletChangePwdTextWatcher watcher) {
    this.watcher = watcher;
  }

  @Override
  public void run() {}
}
