/*
 * Forwards a network response to handler15 as a Message with the construction-time code in arg1
 * and the response in obj; when handler15 is null the response is dropped.
 */
package com.mellalix.didi.business.center;

import android.os.Message;

import com.mellalix.didi.business.network.ResponseCallback;

class WalletCashTakeNotesResultCallback implements ResponseCallback {
  final WalletCashTakeNotes activity;
  private final int arg;

  WalletCashTakeNotesResultCallback(WalletCashTakeNotes activity, int arg) {
    this.activity = activity;
    this.arg = arg;
  }

  @Override
  public void handleResponse(ResponseCallback.Response response) {
    if (activity.handler15 != null) {
      Message msg = activity.handler15.obtainMessage();
      msg.arg1 = arg;
      msg.obj = response;
      activity.handler15.sendMessage(msg);
    }
  }
}
