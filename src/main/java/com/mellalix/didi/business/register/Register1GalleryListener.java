/*
 * Menu item handler that starts the "getphoto_bs" action for a result with request code 1, passing
 * 0 under "getphoto.key".
 */
package com.mellalix.didi.business.register;

import android.content.Intent;
import android.view.View;

import com.mellalix.didi.business.view.MenuPopupWindow.MenuItemListener;

//相册照相监听事件
class Register1GalleryListener implements MenuItemListener{

	final Register_1 register1;
	
	Register1GalleryListener(Register_1 register_1) {
		register1 = register_1;
	}
	
	@Override
	public void onItemClick(View view) {
		Intent intent = new Intent();
		intent.setAction("getphoto_bs");
		// Only this value differs from Register1CameraListener, which passes 1.
		intent.putExtra("getphoto.key", 0);
		register1.startActivityForResult(intent, 1);  
	}

}
