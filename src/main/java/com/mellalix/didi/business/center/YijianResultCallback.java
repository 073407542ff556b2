/*
 * Posts a network response to SettingYijian's resultHandler as a Message with the
 * construction-time code in arg1 and the response in obj; when the handler is null the response is
 * dropped.
 */
package com.mellalix.didi.business.center;

import android.os.Message;

import com.mellalix.didi.business.network.ResponseCallback;

class YijianResultCallback implements ResponseCallback {
  final SettingYijian activity;
  private final int arg;

  YijianResultCallback(SettingYijian activity, int arg) {
    this.activity = activity;
    this.arg = arg;
  }

  @Override
  public void handleResponse(ResponseCallback.Response response) {
    if (activity.resultHandler != null) {
      Message msg = activity.resultHandler.obtainMessage();
      msg.arg1 = arg;
      msg.obj = response;
      activity.resultHandler.sendMessage(msg);
    }
  }
}
