/*
 * Click handler passed to DialogHelper.show by SeekPassword. It saves the trimmed phone number
 * under "seek_phone" and closes SeekPassword, as its back key does.
 */
package com.mellalix.didi.business.register;

import android.view.View;

// 找回密码手机存储类
class SeekPasswordSaveListener implements View.OnClickListener {

	final SeekPassword seekPassword;

	SeekPasswordSaveListener(SeekPassword seekPassword23) {
		seekPassword = seekPassword23;
	}

	@Override
	public void onClick(View v) {
		// 存储输入的手机号
		seekPassword.registerPrefs
		.edit()
		.putString("seek_phone", seekPassword.phoneEdit.getText().toString().trim())
		.commit();
		seekPassword.finish();

	}

}
