/*
 * Runnable that UpgradeDialogListener posts to the UI thread to show the downloading_wait message
 * through LoadingToast in the LOAD_SUCCESS state.
 */
package com.mellalix.didi.business;

import android.content.Context;

import com.mellalix.didi.business.view.LoadingToast;

class DownloadingToastTask implements Runnable {
  final UpgradeDialogListener parent;
  private final Context       context;

  DownloadingToastTask(UpgradeDialogListener parent, Context context) {
    this.parent = parent;
    this.context = context;
  }

  @Override
  public void run() {
    LoadingToast.showToast(context, context.getString(R.string.downloading_wait), 0,
        LoadingToast.ToastState.LOAD_SUCCESS);
  }
}
