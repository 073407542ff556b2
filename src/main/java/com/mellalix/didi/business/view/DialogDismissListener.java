/*
 * Menu item click handler that first dismisses the owning popup menu and then, if a callback was
 * given, passes the clicked view on to it.
 */
package com.mellalix.didi.business.view;

import android.view.View;

class DialogDismissListener implements View.OnClickListener {
    final MenuPopupWindow owner;
    private final MenuPopupWindow.MenuItemListener callback;

    DialogDismissListener(MenuPopupWindow owner, MenuPopupWindow.MenuItemListener callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        owner.dismiss();
        if (callback != null) {
            callback.onItemClick(v);
        }
    }
}
