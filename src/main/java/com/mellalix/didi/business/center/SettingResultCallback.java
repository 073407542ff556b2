/*
 * Network callback that forwards each response to the Setting screen's handler. Each message is
 * tagged in arg1 with the request type given at construction. Nothing is sent while the handler is
 * null.
 */
package com.mellalix.didi.business.center;

import android.os.Message;

import com.mellalix.didi.business.network.ResponseCallback;

class SettingResultCallback implements ResponseCallback { final Setting activity;private final int type;SettingResultCallback(Setting act,int ty){activity=act;type=ty;}

	@Override
	public void handleResponse(ResponseCallback.Response response) {
		if (activity.resultHandler != null) {
			Message msg = activity.resultHandler.obtainMessage();
			msg.arg1 = type;
			msg.obj = response;
			activity.resultHandler.sendMessage(msg);
		}
	}
}
