/*
 * Menu item listener with an empty onItemClick, so choosing that item runs no action.
 */
package com.mellalix.didi.business.center;

import android.view.View;

import com.mellalix.didi.business.view.MenuPopupWindow;

class EmptyClickListener implements MenuPopupWindow.MenuItemListener {
    final DidiActivity activity;

    EmptyClickListener(DidiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View value) {

    }

}
