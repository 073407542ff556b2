/*
 * Handles a menu item whose click does nothing; it only keeps the Setting.ResultHandler given to
 * its constructor.
 */
package com.mellalix.didi.business.center;

import android.view.View;

import com.mellalix.didi.business.view.MenuPopupWindow;

class EmptyActionListener implements MenuPopupWindow.MenuItemListener { final Setting.ResultHandler owner;EmptyActionListener(Setting.ResultHandler h){owner=h;}

	@Override
	public void onItemClick(View v) {
		
	}

};
