package com.mellalix.didi.business.xmpp;

import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.bean.UserInfo2;
import com.mellalix.didi.business.network.ResponseCallback;

import org.json.JSONException;

/**
 * Shows the fetched user info, falling back to the cached copy on failure.
 */
class UserInfoCallback implements ResponseCallback {
	final ChatUserDetail detail;

	UserInfoCallback(ChatUserDetail detail) {
		this.detail = detail;
	}

	public void handleResponse(ResponseCallback.Response response) {
		// On success the parsed info is cached and then shown. A parse error is logged and the
		// cached copy is shown instead, when one exists.
		if (response.getCode() == ResponseCallback.ResultCode.OK) {
			try {
				detail.userInfo = UserInfo2.parseUserInfo(response
						.getJson());
				BusinessApplication.getInstance()
						.cacheBean(detail.userInfo);
				detail.showUserInfo(detail.userInfo);
			} catch (JSONException e) {
				e.printStackTrace();
				detail.userInfo = BusinessApplication.getInstance()
						.getCachedBean(detail.userId);
				if (detail.userInfo != null)
					detail.showUserInfo(detail.userInfo);
			}
		} else {
			// Any code other than OK falls back to the cached copy. Nothing is shown when no
			// cached copy exists.
			detail.userInfo = BusinessApplication.getInstance()
					.getCachedBean(detail.userId);
			if (detail.userInfo != null)
				detail.showUserInfo(detail.userInfo);
		}
	}

}
