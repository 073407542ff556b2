/*
 * Handles the server reply to a profile save. It parses the JSON body. When status is 1, it
 * forwards the data string to the activity's imageHandler. In every other case, including a parse
 * failure, it shows the timeout dialog on the UI thread.
 */
package com.mellalix.didi.business.center;

import android.os.Message;

import com.mellalix.didi.business.network.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

class ProfileResponseCallback implements ResponseCallback {
    final BusinessInfoChangeSaveClick saveClick;

    ProfileResponseCallback(BusinessInfoChangeSaveClick saveClick) {
        this.saveClick = saveClick;
    }
    
    @Override
    public void handleResponse(Response response) {
        try {
            JSONObject json = new JSONObject(response.getJson());
            int status = json.getInt("status");
            // The value is unused, but getString throws JSONException when "info" is missing, so a
            // reply without it is treated as a failure.
            json.getString("info");
            // "data" must be present even when status is not 1; otherwise the catch branch runs.
            String data = json.getString("data");
            if (status == 1) {
                // The data string travels as msg.obj, and imageHandler handles it on the thread
                // its looper runs on.
                Message imageMessage = saveClick.activity.imageHandler.obtainMessage();
                imageMessage.obj = data;
                saveClick.activity.imageHandler.sendMessage(imageMessage);
            } else {
                // runOnUiThread makes the failure dialog appear on the main thread.
                saveClick.activity.runOnUiThread(new ProfileNetTimeoutTask(this));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            saveClick.activity.runOnUiThread(new ProfileNetTimeoutTask(this));
        }
    }
}
