/*
 * Countdown that locks WalletForgetPwd's next button while a resend is pending. Each tick keeps
 * the button unclickable, with the inactive background and a seconds label. On finish it restores
 * the resend text, clickability and the normal background. It reaches the activity through the
 * handler's owner field.
 */
package com.mellalix.didi.business.center;

import android.os.CountDownTimer;

import com.mellalix.didi.business.R;

class ResendCountDownTimer extends CountDownTimer {

	final WalletForgetPwd.ForgetPwdResultHandler timerHost;

	ResendCountDownTimer(WalletForgetPwd.ForgetPwdResultHandler host, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		timerHost = host;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		timerHost.owner.nextButton.setClickable(false);
		timerHost.owner.nextButton.setBackgroundDrawable(timerHost.owner.getResources().getDrawable(
				R.drawable.red_btn_noactive));
		// Integer division truncates, so 59999 ms left shows 59; the label is the resource text,
		// then the seconds, then "s)".
		timerHost.owner.nextButton.setText(timerHost.owner.getString(R.string.zaicifasong) + millisUntilFinished
				/ 1000 + "s)");
	}

	@Override
	public void onFinish() {
		timerHost.owner.nextButton.setText(timerHost.owner.getString(R.string.zaicifasong2));
		timerHost.owner.nextButton.setClickable(true);
		timerHost.owner.nextButton.setBackgroundDrawable(timerHost.owner.getResources().getDrawable(
				R.drawable.tijiaoshenqing_btn));
	}
}
