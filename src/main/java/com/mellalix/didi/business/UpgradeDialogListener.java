/*
 * Handles the upgrade dialog's button. Without a connection it posts a network error toast; if
 * BusinessApplication reports data ready it posts the downloading toast; otherwise it sends a
 * version check with a loading text, answered through VersionCheckCallback.
 */
package com.mellalix.didi.business;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.mellalix.didi.business.center.MerchantApiClient;
import com.mellalix.didi.business.view.MenuPopupWindow;
import com.mellalix.xmpp.core.helper.XmppNetworkHelper;

class UpgradeDialogListener implements MenuPopupWindow.MenuItemListener {
  final ShowUpgradeDialogTask       parent;
  private final Context             context;

  UpgradeDialogListener(ShowUpgradeDialogTask parent, Context context) {
    this.parent = parent;
    this.context = context;
  }

  @Override
  public void onItemClick(View v) {
    if (XmppNetworkHelper.isConnectingToInternet(context)) {
      if (BusinessApplication.getInstance().isDataReady()) {
        ((Activity) context).runOnUiThread(new DownloadingToastTask(this, context));
      } else {
        MerchantApiClient request = new MerchantApiClient(new VersionCheckCallback(this, context));
        request.setActivity((Activity) context);
        request.setLoadingText(context.getString(R.string.download_compare_version));
        request.checkVersion(BusinessApplication.getInstance().getVersionName(), true);
      }
    } else {
      ((Activity) context).runOnUiThread(new NetworkErrorToastTask(this, context));
    }

    // Runs on every branch and finishes the top tracked Activity; context must be an Activity
    // because of the casts.
    ActivityStack.finishLast();
  }
}
