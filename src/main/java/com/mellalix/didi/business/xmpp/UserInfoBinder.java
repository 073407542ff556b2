/*
 * Fills the ChatUserDetail views from a UserInfo2: an 80x80 photo through AsyncImageLoader, a
 * display name, the renege value followed by a resource string, and the address.
 */
package com.mellalix.didi.business.xmpp;

import com.mellalix.didi.business.R;
import com.mellalix.didi.business.bean.UserInfo2;
import com.mellalix.didi.business.image.AsyncImageLoader;

class UserInfoBinder implements Runnable {
	final ChatUserDetail detail;
	private final UserInfo2 user;

	UserInfoBinder(ChatUserDetail detail, UserInfo2 user) {
		this.detail = detail;
		this.user = user;
	}

	public void run() {
		AsyncImageLoader loader = AsyncImageLoader
                .getInstance(detail.getApplicationContext());
		loader.setTargetSize(80, 80);
		loader.displayImage(this.user.getPhoto(), this.detail.logoView);
		String name = user.getNickname();
		// Only the text "null" or an empty nickname triggers the fallback; a Java null keeps it.
		// For example, username abcdefghijk becomes abc****hijk, and a username shorter than 11
		// characters shows the unknown-user string.
		if (("null".equals(name)) || ("".equals(name))) {
			// Without a nickname, show the masked username
			if (this.user.getUsername().length() >= 11)
				name = this.user.getUsername().substring(0, 3) + "****"
						+ this.user.getUsername().substring(7, 11);
			else
				name = this.detail.getString(R.string.im_friend_info_unkonwnuser);
		}
		detail.nicknameView.setText(name);
		detail.rangeView.setText(this.user.getRenege()
				+ this.detail.getString(R.string.ci));
		detail.locationView.setText(this.user.getAddress());
	}
}
