/*
 * Click handler that closes the first registration screen by finishing Register_1, which returns
 * to the activity below it.
 */
package com.mellalix.didi.business.register;

import android.view.View;

//注册页面关闭事件监听类
class Register1CloseListener implements View.OnClickListener{

	final Register_1 register1;
	
	Register1CloseListener(Register_1 register_1) {
		register1 = register_1;
	}
	@Override
	public void onClick(View v) {
		 //关闭当前注册页面
		register1.finish();
	}

}
