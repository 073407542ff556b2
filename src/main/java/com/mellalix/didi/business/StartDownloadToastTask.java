/*
 * Runnable posted by VersionCheckCallback on an OK reply that shows the start_download message via
 * LoadingToast just before NewVersionService starts.
 */
package com.mellalix.didi.business;

import android.content.Context;

import com.mellalix.didi.business.view.LoadingToast;

class StartDownloadToastTask implements Runnable {
  final VersionCheckCallback parent;
  private final Context      context;

  StartDownloadToastTask(VersionCheckCallback parent, Context context) {
    this.parent = parent;
    this.context = context;
  }

  @Override
  public void run() {
    LoadingToast.showToast(context, context.getString(R.string.start_download),
        0, LoadingToast.ToastState.LOAD_SUCCESS);
  }
}
