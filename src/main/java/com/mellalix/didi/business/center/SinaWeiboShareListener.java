/*
 * Handles a menu item by sharing fixed text, a download address and an image to Sina Weibo, tagged
 * with the current location. The result goes to the Setting activity's shared listener, and a
 * loading dialog is shown.
 */
package com.mellalix.didi.business.center;

import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.R;
import com.mellalix.didi.business.view.MenuPopupWindow;

class SinaWeiboShareListener implements MenuPopupWindow.MenuItemListener { final Setting activity;SinaWeiboShareListener(Setting act){activity=act;}
	@Override
	public void onItemClick(View v) {
		// The download address label comes from a string resource and is appended to the text
		// before the link.
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		 sp.setText("\u81ea\u4ece\u7528\u4e86\u795e\u9a6c\u5600\u5600\u5546\u6237\u7aef\uff0c\u6839\u672c\u5fd9\u4e0d\u8fc7\u6765\u3002\u6ca1\u7a7a\u89e3\u91ca\uff01\u4f60\u4e5f\u6765\u8bd5\u8bd5\u3002 "+activity.getString(R.string.download_address)+"http://www.shop.example");
		 sp.setImageUrl("http://www.shop.example/logo.png");
		// Each coordinate is turned into a Float through its string form, so each getter's value
		// must print as a number that Float.valueOf can parse.
		sp.setLatitude(Float.valueOf(String.valueOf(BusinessApplication
				.getLocationBean().getLatitude())));
		sp.setLongitude(Float.valueOf(String.valueOf(BusinessApplication
				.getLocationBean().getLongitude())));

		Platform weibo = ShareSDK.getPlatform(activity.context, SinaWeibo.NAME);
		// Single sign-on is set to false on this platform before the share is sent.
		weibo.SSOSetting(false);
		weibo.setPlatformActionListener(activity.shareListener);
		weibo.share(sp);
		activity.showLoadingDialog();
	}
}
