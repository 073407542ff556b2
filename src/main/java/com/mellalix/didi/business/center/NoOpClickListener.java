/*
 * Handles a menu item on the Setting screen; its click does nothing.
 */
package com.mellalix.didi.business.center;

import android.view.View;

import com.mellalix.didi.business.view.MenuPopupWindow;

class NoOpClickListener implements MenuPopupWindow.MenuItemListener { final Setting activity;NoOpClickListener(Setting act){activity=act;}
	@Override
	public void onItemClick(View v) {
	}

}
