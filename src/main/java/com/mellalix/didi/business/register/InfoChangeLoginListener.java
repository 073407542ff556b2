/*
 * Click handler for the info-change screen: if Register_1.responseData holds a non-empty value, a
 * MerchantSubmitTask is started on a new thread, then Login is opened.
 */
package com.mellalix.didi.business.register;

import android.content.Intent;
import android.view.View;

import com.mellalix.didi.business.login.Login;

class InfoChangeLoginListener implements View.OnClickListener{

	final InfoChange infoChange;
	
	InfoChangeLoginListener(InfoChange change){
		infoChange = change;
		}
	
	@Override
	public void onClick(View v) {
		// 有注册返回数据时，在后台提交
		if (!"".equals(com.mellalix.didi.business.register.Register_1.responseData) && com.mellalix.didi.business.register.Register_1.responseData!=null) {
			new Thread(new MerchantSubmitTask(this)).start();
		}
		// Login opens right away, without waiting for the submit thread to finish.
		infoChange.startActivity(new Intent(infoChange, Login.class));

	}

}
