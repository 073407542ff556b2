/*
 * Countdown listener for SeekPassword's code button. On reset it validates the phone number and
 * the network, restarts the countdown page and sends an SMS code request on a new thread. On state
 * changes it shows or hides the not-received text.
 */
package com.mellalix.didi.business.register;

import android.view.View;

import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.R;
import com.mellalix.didi.business.common.NetworkMessageHelper;
import com.mellalix.didi.business.view.LoadingToast.ToastState;
import com.mellalix.didi.business.view.VerificationCountdownFragment.CountdownListener;

//验证码发送倒计时监听类
class VerificationCallback implements CountdownListener {

	final SeekPassword seekPassword;

	VerificationCallback(SeekPassword seekPassword23) {
		seekPassword = seekPassword23;
	}

	@Override
	public void onReset() {
		seekPassword.hideCurrentKeyboard();
		seekPassword.phone = seekPassword.phoneEdit.getText().toString();// 获取手机号码
		if (seekPassword.phone == null || "".equals(seekPassword.phone)) {
			seekPassword.showDialog(seekPassword.getString(R.string.input_phone_num),
					ToastState.LOAD_FAILURE);
		} else if (seekPassword.phone.trim().length() < 11) {
			seekPassword.showDialog(seekPassword.getString(R.string.num_error),
					ToastState.LOAD_FAILURE);
		} else {
			// 判断是否连接网络
			if (!BusinessApplication.getInstance().isNetworkConnected()) {
				seekPassword
						.showDialog(NetworkMessageHelper.getNetworkErrorText(), ToastState.LOAD_FAILURE);
				return;
			}
			seekPassword.countdownFragment.initPage();
			new Thread(new VerificationSendTask(this)).start();
		}
	}

	@Override
	public void onStateChanged(int state) {
		// State 0 shows the not-received text, whose click asks for a voice code, and state 1
		// hides it. Other states leave it unchanged.
		if (state == 0) {
			seekPassword.noReceiveText.setVisibility(View.VISIBLE);
		} else if (state == 1) {
			seekPassword.noReceiveText.setVisibility(View.GONE);
		}
	}

}
