/*
 * ShareSDK result listener for the Setting screen. Errors become handler messages with arg1 = 3
 * and cancellations become messages with arg1 = 4, each carrying the platform name as its object.
 * A completed share sends no message.
 */
package com.mellalix.didi.business.center;

import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

class SharePlatformListener implements PlatformActionListener { final Setting activity;SharePlatformListener(Setting act){activity=act;}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		throwable.printStackTrace();
		// The stack trace is printed even when the handler is null and no message is sent.
		if (activity.resultHandler != null) {
			Message msg = activity.resultHandler.obtainMessage();
			msg.arg1 = 3;
			msg.obj = platform.getName();
			activity.resultHandler.sendMessage(msg);
		}
	}
	
	@Override
	public void onComplete(Platform platform, int action, HashMap result) {
		
	}
	
	@Override
	public void onCancel(Platform platform, int action) {
		if (activity.resultHandler != null) {
			Message msg = activity.resultHandler.obtainMessage();
			msg.arg1 = 4;
			msg.obj = platform.getName();
			activity.resultHandler.sendMessage(msg);
		}
	}

} // end class SharePlatformListener
