/*
 * Network callback that forwards each response to the lottery screen's handler. Each message is
 * tagged in arg1 with the type given at construction, so one handler can tell the requests apart.
 * Nothing is sent while the handler is null.
 */
package com.mellalix.didi.business.center;

import android.os.Message;

import com.mellalix.didi.business.network.ResponseCallback;

class LotteryResultCallback implements ResponseCallback { final SearchShakeLottery activity;private final int type;LotteryResultCallback(SearchShakeLottery act,int ty){activity=act;type=ty;}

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
