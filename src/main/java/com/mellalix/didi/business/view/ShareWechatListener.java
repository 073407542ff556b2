/*
 * Share button handler. If there is no internet connection it shows a failure toast and stops, so
 * the popup stays open. Otherwise it dismisses the popup and passes the clicked view to the
 * callback, if one is set.
 */
package com.mellalix.didi.business.view;

import android.view.View;

import com.mellalix.didi.business.R;
import com.mellalix.xmpp.core.helper.XmppNetworkHelper;

class ShareWechatListener implements View.OnClickListener {
    final SharePopupWindow owner;
    private final MenuPopupWindow.MenuItemListener callback;

    ShareWechatListener(SharePopupWindow owner, MenuPopupWindow.MenuItemListener callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        if(!XmppNetworkHelper.isConnectingToInternet(owner.context)) {
            owner.showToast(owner.context.getString(R.string.network_error), LoadingToast.ToastState.LOAD_FAILURE);
            return;
        }
        owner.dismiss();
        if(callback != null){
            callback.onItemClick(v);
        }
    }
}
