/*
 * Menu item handler on the first registration screen that starts the "getphoto_bs" action for a
 * result with request code 1.
 */
package com.mellalix.didi.business.register;

import android.content.Intent;
import android.view.View;

import com.mellalix.didi.business.view.MenuPopupWindow.MenuItemListener;

//摄像头照相监听事件
class Register1CameraListener implements MenuItemListener{

	final Register_1 register1;
	
	Register1CameraListener(Register_1 register_1) {
		register1 = register_1;
	}
	@Override
	public void onItemClick(View view) {
		Intent intent = new Intent();
		intent.setAction("getphoto_bs");
		// The value 1 is what sets this item apart from Register1GalleryListener, which sends 0.
		intent.putExtra("getphoto.key", 1);
		register1.startActivityForResult(intent, 1);
	}

}
