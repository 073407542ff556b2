/*
 * Parses each express-order response as JSON with status, info and data fields. On status 1 the
 * data string goes to detailHandler as a Message tagged with the request code; any other status
 * shows info as a failure toast through ExpressErrorRunnable.
 */
package com.mellalix.didi.business.center;

import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

import com.mellalix.didi.business.network.ResponseCallback;
import com.mellalix.didi.business.network.ResponseCallback.Response;

class ExpressResultCallback implements ResponseCallback {

	final OrderDetailForExpress express;
	private final int messageWhat;

	ExpressResultCallback(OrderDetailForExpress express, int messageWhat) {
		this.express = express;
		this.messageWhat = messageWhat;
	}

	@Override
	public void handleResponse(Response obj) {
		try {
			JSONObject jsonObject = new JSONObject(obj.getJson());
			// A missing field throws JSONException, which is only printed, so that response
			// produces neither a message nor a toast.
			int status = jsonObject.getInt("status");
			String info = jsonObject.getString("info");
			String result = jsonObject.getString("data");
			if (status == 1) {
				if (this.express.detailHandler != null) {
					Message message = this.express.detailHandler.obtainMessage();
					message.arg1 = this.messageWhat;
					message.obj = result;
					this.express.detailHandler.sendMessage(message);

				}
				// Request code 2 also switches the service button to its waiting state on the UI
				// thread.
				if (this.messageWhat == 2) {
					this.express.runOnUiThread(new ExpressWaitingRunnable(this));
				}

			} else {
				this.express.runOnUiThread(new ExpressErrorRunnable(this,info));
			}
		} catch (JSONException e) {
			e.printStackTrace();

		}

	}
}
