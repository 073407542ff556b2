/*
 * Runnable that ActivityStack.showUpgradeDialog runs on the UI thread to construct the
 * version-too-old AlreadyNewDialog, whose button goes to UpgradeDialogListener.
 */
package com.mellalix.didi.business;

import android.content.Context;

import com.mellalix.didi.business.view.AlreadyNewDialog;

class ShowUpgradeDialogTask implements Runnable {
  private final Context context;

  ShowUpgradeDialogTask(Context context) {
    this.context = context;
  }

  @Override
  public void run() {
    // 提示有新版本
    new AlreadyNewDialog(context, context.getString(R.string.tips), context.getString(R.string.download_version_too_old),
        context.getString(R.string.update_now), false, new UpgradeDialogListener(this, context));
  }
}
