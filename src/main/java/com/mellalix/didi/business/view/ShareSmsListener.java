/*
 * Share-by-message button handler. Unlike the other platform buttons it skips the network check:
 * it dismisses the popup and then calls the callback, if one is set.
 */
package com.mellalix.didi.business.view;

import android.view.View;

class ShareSmsListener implements View.OnClickListener {
    final SharePopupWindow owner;
    private final MenuPopupWindow.MenuItemListener callback;

    ShareSmsListener(SharePopupWindow owner, MenuPopupWindow.MenuItemListener callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        owner.dismiss();
        if(callback != null){
            callback.onItemClick(v);
        }
    }

}
