/*
 * Clears one shared application flag per message: what 0 ends vibrating, and what 1 ends
 * playingSound. Other codes are ignored.
 */
package com.mellalix.didi.business;

import android.os.Handler;
import android.os.Message;

class FlagResetHandler extends Handler {
	
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0: {
			BusinessApplication.vibrating = false;
			break;
		}
		case 1: {
			BusinessApplication.playingSound = false;
			break;
		}
		}
	}
	
}
