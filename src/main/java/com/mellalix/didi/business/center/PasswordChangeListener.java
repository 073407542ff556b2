/*
 * Validates the current, new and confirmation password fields on the account screen. When all
 * three pass, it asks the activity to change the password. The checks run in a fixed order and
 * stop at the first failure, whose message goes into the error label. The error area is made
 * visible first and hidden again only on success.
 */
package com.mellalix.didi.business.center;

import android.view.View;

import com.mellalix.didi.business.security.PasswordEncoder;

class PasswordChangeListener implements View.OnClickListener { final PersonalSettingAccount activity;PasswordChangeListener(PersonalSettingAccount act){activity=act;}

	@Override
	public void onClick(View v) {
		activity.errorTips.setVisibility(View.VISIBLE);
		
		// Every field is trimmed before it is checked, so input made only of spaces counts as
		// empty.
		if(activity.currentPwdInput.getText().toString().trim().equals("") || activity.currentPwdInput.getText().toString().trim() == null){
			activity.errorInfo.setText("\u539f\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
		}else if(!activity.currentPwdInput.getText().toString().trim().matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,16}$")){
			activity.errorInfo.setText("\u539f\u5bc6\u7801\u683c\u5f0f\u4e0d\u6b63\u786e\uff0c\u8bf7\u8f93\u51658-16\u4f4d\u5b57\u6bcd+\u6570\u5b57\u7ec4\u5408\u7684\u5bc6\u7801");
		}else if(activity.newPwdInput.getText().toString().trim().equals("") || activity.currentPwdInput.getText().toString().trim() == null){
			activity.errorInfo.setText("\u65b0\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
		}else if(!activity.newPwdInput.getText().toString().trim().matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,16}$")){
			activity.errorInfo.setText("\u65b0\u5bc6\u7801\u683c\u5f0f\u4e0d\u6b63\u786e\uff0c\u8bf7\u8f93\u51658-16\u4f4d\u5b57\u6bcd+\u6570\u5b57\u7ec4\u5408\u7684\u5bc6\u7801");
		}else if(activity.confirmPwdInput.getText().toString().trim().equals("") || activity.currentPwdInput.getText().toString().trim() == null){
			activity.errorInfo.setText("\u786e\u8ba4\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
		}else if(!activity.confirmPwdInput.getText().toString().trim().matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,16}$")){
			activity.errorInfo.setText("\u786e\u8ba4\u5bc6\u7801\u683c\u5f0f\u4e0d\u6b63\u786e\uff0c\u8bf7\u8f93\u51658-16\u4f4d\u5b57\u6bcd+\u6570\u5b57\u7ec4\u5408\u7684\u5bc6\u7801");
		}else if(!activity.newPwdInput.getText().toString().trim().equals(activity.confirmPwdInput.getText().toString().trim())){
			activity.errorInfo.setText("\u5bc6\u7801\u8f93\u5165\u4e0d\u4e00\u81f4");
		} else{
			// The tips are hidden only on this branch, so any earlier failure leaves its message
			// on screen.
			activity.errorTips.setVisibility(View.GONE);
			// Both passwords are sent trimmed and encoded, the form login and the stored password use.
			activity.requestPasswordChange(0,PasswordEncoder.encode(activity.currentPwdInput.getText().toString().trim()),PasswordEncoder.encode(activity.newPwdInput.getText().toString().trim()));
		}
	}
}
