/*
 * Handles a JSON reply that carries a "data" string. With status 1 the string is handed to the
 * activity's imageHandler as a Message. Any other status, or a parse failure, posts
 * NetTimeoutToast to the UI thread instead. The activity is reached through owner.clickHandler.
 */
package com.mellalix.didi.business.center;

import android.os.Message;

import com.mellalix.didi.business.network.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

class JsonResponseHandler implements ResponseCallback {

    final BusinessInfoChangeConfirmClick owner;

    JsonResponseHandler(BusinessInfoChangeConfirmClick owner) {
        this.owner = owner;
    }

    @Override
    public void handleResponse(Response response) {

        try {
            JSONObject jsonObject = new JSONObject(response.getJson());
            int status = jsonObject.getInt("status");
            // "info" and "data" must both be present. A missing key throws JSONException, which
            // shows the timeout message.
            jsonObject.getString("info");
            String data = jsonObject.getString("data");
            if (status == 1) {
                // obtainMessage returns a Message bound to imageHandler, so sendMessage delivers
                // it on that handler's thread. The data string travels in obj and what stays 0.
                Message msg = owner.clickHandler.activity.imageHandler
                        .obtainMessage();
                msg.obj = data;
                owner.clickHandler.activity.imageHandler
                        .sendMessage(msg);
            } else {
                owner.clickHandler.activity.runOnUiThread(new NetTimeoutToast(this));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            owner.clickHandler.activity.runOnUiThread(new NetTimeoutToast(this));
        }
    }
}
