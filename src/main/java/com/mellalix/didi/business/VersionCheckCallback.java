/*
 * Turns the version check reply into UI feedback and, on success, starts the download service.
 */
package com.mellalix.didi.business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.mellalix.didi.business.network.ResponseCallback;
import com.mellalix.didi.business.service.NewVersionService;

import org.json.JSONObject;

class VersionCheckCallback implements ResponseCallback {
  final UpgradeDialogListener parent;
  private final Context       context;

  VersionCheckCallback(UpgradeDialogListener parent, Context context) {
    this.parent = parent;
    this.context = context;
  }

  @Override
  public void handleResponse(ResponseCallback.Response response) {
    // The body is parsed before the code is read, so a malformed body ends in the exception toast
    // whatever the code.
    try {
      JSONObject response_json = new JSONObject(response.getJson());
      switch (response.getCode()) {
        case OK:
          // The download address is data.url, passed as the "url" extra; if it is missing, the
          // start toast is already queued when the exception toast follows.
          JSONObject json = response_json.getJSONObject("data");
          ((Activity) context).runOnUiThread(new StartDownloadToastTask(this, context));
          Intent intent = new Intent(context, NewVersionService.class);
          intent.putExtra("url", json.getString("url"));
          context.startService(intent); // 开始新的下载任务
          break;
        case FAILED:
          ((Activity) context).runOnUiThread(new ExceptionToastTask(this, context));
          break;
        case TIMEOUT:
          ((Activity) context).runOnUiThread(new TimeOutToastTask(this, context));
          break;
        // Unlisted codes post ExceptionNotifyTask, while FAILED and any thrown exception post
        // ExceptionToastTask.
        default:
          ((Activity) context).runOnUiThread(new ExceptionNotifyTask(this, context));
          break;
      }
    } catch (Exception e) {
      ((Activity) context).runOnUiThread(new ExceptionToastTask(this, context));
    }
  }
}
