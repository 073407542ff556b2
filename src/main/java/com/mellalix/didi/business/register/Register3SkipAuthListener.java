/*
 * Click handler with the same behaviour as Register3SkipAuthAltListener: it stores a new
 * skip-verification ConfirmDialog in register3.confirmDialog. Confirm is wired to
 * GoToCenterListener and cancel to DismissListener.
 */
package com.mellalix.didi.business.register;

import android.view.View;

import com.mellalix.didi.business.view.ConfirmDialog;

class Register3SkipAuthListener implements View.OnClickListener{

	final Register_3 register3;
	
	Register3SkipAuthListener(Register_3 register_3) {
		register3 = register_3 ;
	}
	@Override
	public void onClick(View v) {
		register3.confirmDialog  = new ConfirmDialog(register3, "提示", "跳过将影响接单量，是否跳过认证", "确定", register3.new GoToCenterListener(), "取消", register3.new DismissListener());
		
	}

}
