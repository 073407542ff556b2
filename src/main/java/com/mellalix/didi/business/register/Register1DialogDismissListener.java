/*
 * Menu item handler that dismisses the ActionSheet passed to its constructor, so choosing this
 * item closes the sheet and starts no other action.
 */
package com.mellalix.didi.business.register;

import android.view.View;

import com.mellalix.didi.business.view.ActionSheet;
import com.mellalix.didi.business.view.MenuPopupWindow.MenuItemListener;

class Register1DialogDismissListener implements MenuItemListener{

	final Register_1 register1;
	private final ActionSheet dialog;
	
	Register1DialogDismissListener(Register_1 register_1,ActionSheet actionSheet) {
		register1 = register_1;
		dialog = actionSheet;
	}
	@Override
	public void onItemClick(View view) {
		dialog.dismiss();
	}

}
