/*
 * Parses responses for OrderDetailForOther as JSON with status, info and data fields. Status 1
 * forwards the data string to messageHandler, tagged with the request code; any other status shows
 * info as a failure toast on the UI thread through OtherErrorRunnable.
 */
package com.mellalix.didi.business.center;

import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

import com.mellalix.didi.business.network.ResponseCallback;
import com.mellalix.didi.business.network.ResponseCallback.Response;

class OtherResultCallback implements ResponseCallback {

	final OrderDetailForOther other;
	private final int messageWhat;

	OtherResultCallback(OrderDetailForOther other, int messageWhat) {
		this.other = other;
		this.messageWhat = messageWhat;
	}

	@Override
	public void handleResponse(Response obj) {
		try {
			JSONObject jsonObject = new JSONObject(obj.getJson());
			// getInt and getString throw when a field is missing or cannot be converted. The
			// exception is only printed, so the user sees no message.
			int status = jsonObject.getInt("status");
			String info = jsonObject.getString("info");
			String result = jsonObject.getString("data");
			if (status == 1) {
				if (this.other.messageHandler != null) {
					Message message = this.other.messageHandler.obtainMessage();
					message.arg1 = this.messageWhat;
					message.obj = result;
					this.other.messageHandler.sendMessage(message);

				}
			} else {
				this.other.runOnUiThread(new OtherErrorRunnable(this,info));
			}

		} catch (JSONException e) {
			e.printStackTrace();

		}
	}

}
