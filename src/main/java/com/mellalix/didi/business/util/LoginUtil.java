package com.mellalix.didi.business.util;

import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.bean.UserInfo;

/** Whether a merchant is logged in: a saved user with an id and a login token. */
public class LoginUtil {

	public static boolean isLoginValid() {
		BusinessApplication app = BusinessApplication.getInstance();
		if (app == null) {
			return false;
		}
		UserInfo user = app.getUserInfo();
		String token = app.getLoginToken();
		return user != null && user.getMemberId() != null && user.getMemberId().length() > 0
				&& token != null && token.length() > 0;
	}
}
