/*
 * Forwards a network response to the activity's handler14 as a Message carrying the
 * construction-time code in arg1 and the response in obj; when handler14 is null the response is
 * dropped.
 */
package com.mellalix.didi.business.center;

import android.os.Message;

import com.mellalix.didi.business.network.ResponseCallback;

class WalletBindEmailResultCallback implements ResponseCallback {
  final WalletBindEmail activity;
  private final int arg;

  WalletBindEmailResultCallback(WalletBindEmail activity, int arg) {
    this.activity = activity;
    this.arg = arg;
  }

  @Override
  public void handleResponse(ResponseCallback.Response response) {
    if (activity.handler14 != null) {
      Message msg = activity.handler14.obtainMessage();
      msg.arg1 = arg;
      msg.obj = response;
      activity.handler14.sendMessage(msg);
    }
  }
}
