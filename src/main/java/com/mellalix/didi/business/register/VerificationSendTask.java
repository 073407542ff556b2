/*
 * Runnable started on a new thread by VerificationCallback that asks SeekPassword for an SMS code
 * with type 0.
 */
package com.mellalix.didi.business.register;

//多线程实现验证码发送
class VerificationSendTask implements Runnable {

	final VerificationCallback callback;

	VerificationSendTask(VerificationCallback verificationCallback) {
		callback = verificationCallback;
	}

	@Override
	public void run() {
		// 发送短信验证码
		callback.seekPassword.requestVerificationCode(0);
	}
}
