/*
 * Handles a menu item by building a text message from fixed text, a download address label, a link
 * and a closing string resource, then passing it to ShareSDK's short message platform. No result
 * listener is set here, unlike the other share handlers in this document, but a loading dialog is
 * still shown.
 */
package com.mellalix.didi.business.center;

import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;

import com.mellalix.didi.business.R;
import com.mellalix.didi.business.view.MenuPopupWindow;

class SmsShareListener implements MenuPopupWindow.MenuItemListener { final Setting activity;SmsShareListener(Setting act){activity=act;}
	@Override
	public void onItemClick(View v) {
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		sp.setAddress("");
		sp.setText("\u6839\u672c\u505c\u4e0d\u4e0b\u6765\uff01\u4e00\u6b3e\u5546\u6237\u795e\u5668\u3002 \u81ea\u4ece\u7528\u4e86\u795e\u9a6c\u5600\u5600\u5546\u6237\u7aef\uff0c\u6839\u672c\u5fd9\u4e0d\u8fc7\u6765\u3002\u6ca1\u7a7a\u89e3\u91ca\uff01\u4f60\u4e5f\u6765\u8bd5\u8bd5\u3002 "+activity.getString(R.string.download_address)+"http://www.shop.example"+activity.getString(R.string.didi_shenma));

		Platform sms = ShareSDK.getPlatform(activity.context, ShortMessage.NAME);
		sms.share(sp);
		activity.showLoadingDialog();
	}
}
