/*
 * When a broadcast arrives and a stored user with a non-empty member id exists, logs in to XMPP
 * and starts the location service.
 */
package com.mellalix.didi.business;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mellalix.didi.business.bean.UserInfo;
import com.mellalix.didi.business.common.LocationService;

public class BootCompletedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		UserInfo userInfo = BusinessApplication.getInstance().getUserInfo();
		if (userInfo != null) {
			if (userInfo.getMemberId() != null
					&& !"".equals(userInfo.getMemberId())) {
				// A null enterprise flag also passes, because only the exact string "0" is
				// excluded.
				if (!"0".equals(userInfo.getIsEnterprise())) {
					ActivityStack.loginXmpp(context, userInfo.getMemberId());
					Intent startmLocationService = new Intent(context,
							LocationService.class);
					startmLocationService
							.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startService(startmLocationService);
				}
			} 
		}
			
	
	}

}
