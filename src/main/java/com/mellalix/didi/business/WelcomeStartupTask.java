/*
 * Picks the first screen after the welcome screen and finishes the welcome screen. An unset
 * preference flag opens the guide. Otherwise, a missing user, an empty member id or an
 * isEnterprise value of "0" opens login with state 0. Any other user opens the main activity, and
 * ActivityStack.loginXmpp is called with the member id.
 */
package com.mellalix.didi.business;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.mellalix.didi.business.bean.UserInfo;
import com.mellalix.didi.business.center.DidiActivity;
import com.mellalix.didi.business.login.Login;

class WelcomeStartupTask implements Runnable {

	final Welcome welcome;

	WelcomeStartupTask(Welcome welcome) {
		this.welcome = welcome;
	}

	public void run() {
		SharedPreferences preferences = welcome.getSharedPreferences(
				"fistlogin", Context.MODE_PRIVATE);
		// A missing key reads as 0, which sends the user to the guide.
		int flag = preferences.getInt("fist", 0);

		UserInfo userInfo = BusinessApplication.getInstance().getUserInfo();

		if (flag == 0) {
			Intent intent = new Intent(welcome, DidiBusinessGuide.class);
			intent.putExtra("looking", 2);
			welcome.startActivity(intent);
			welcome.finish();
		} else {
			if (userInfo == null) {
				Intent intent = new Intent(welcome, Login.class);
				intent.putExtra("state", 0);
				welcome.startActivity(intent);
				welcome.overridePendingTransition(R.anim.out, R.anim.enter);
				welcome.finish();
			} else {
				String shopId = userInfo.getMemberId();
				if (shopId != null && !"".equals(shopId)) {
					// getIsEnterprise must be non-null here, or equals throws.
					if (!userInfo.getIsEnterprise().equals("0")) {
						welcome.startActivity(new Intent(welcome,
								DidiActivity.class));
						welcome.overridePendingTransition(R.anim.out,
								R.anim.enter);
						// The login call runs after the main activity is started and before this
						// screen finishes.
						ActivityStack.loginXmpp(welcome, shopId);
						welcome.finish();
					} else {
						Intent intent = new Intent(welcome, Login.class);
						intent.putExtra("state", 0);
						welcome.startActivity(intent);
						welcome.overridePendingTransition(R.anim.out,
								R.anim.enter);
						welcome.finish();
					}
				} else {
					Intent intent = new Intent(welcome, Login.class);
					intent.putExtra("state", 0);
					welcome.startActivity(intent);
					welcome.overridePendingTransition(R.anim.out, R.anim.enter);
					welcome.finish();
				}
			}
		}

	}

}
