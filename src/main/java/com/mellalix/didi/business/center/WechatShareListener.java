/*
 * Handles a menu item by sharing a fixed title, text, image and link to a WeChat friend through
 * ShareSDK. The result goes to the Setting activity's shared listener, and a loading dialog is
 * shown.
 */
package com.mellalix.didi.business.center;

import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.mellalix.didi.business.view.MenuPopupWindow;

class WechatShareListener implements MenuPopupWindow.MenuItemListener { final Setting activity;WechatShareListener(Setting act){activity=act;}
	@Override
	public void onItemClick(View v) {
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		// The same share type 4 is set in the Moments handler; the parameter object comes from the
		// SinaWeibo class.
		sp.setShareType(4);
		sp.setTitle("\u6839\u672c\u505c\u4e0d\u4e0b\u6765\uff01\u4e00\u6b3e\u5546\u6237\u795e\u5668\u3002");
		sp.setText("\u81ea\u4ece\u7528\u4e86\u795e\u9a6c\u5600\u5600\u5546\u6237\u7aef\uff0c\u6839\u672c\u5fd9\u4e0d\u8fc7\u6765\u3002\u6ca1\u7a7a\u89e3\u91ca\uff01\u4f60\u4e5f\u6765\u8bd5\u8bd5\u3002 ");
		sp.setImageUrl("http://www.shop.example/logo.png");
		sp.setUrl("http://www.shop.example");

		Platform weixin = ShareSDK.getPlatform(activity.context, Wechat.NAME);
		// The listener is set before share is called, so errors and cancels reach the activity's
		// handler.
		weixin.setPlatformActionListener(activity.shareListener);
		weixin.share(sp);
		activity.showLoadingDialog();
	}
}
