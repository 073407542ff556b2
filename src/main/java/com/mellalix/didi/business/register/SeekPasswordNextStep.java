/*
 * Second step of password recovery. The user enters and confirms a new password, which is checked
 * locally. If accepted, it is encoded with PasswordEncoder and sent with the phone number from the
 * first step through MerchantApiClient.resetPassword. ResetPasswordHandler handles messages
 * carrying a Response: on OK it saves the number in BusinessApplication and opens Login. The back
 * key also returns to Login.
 */
package com.mellalix.didi.business.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.R;
import com.mellalix.didi.business.base.BaseActivity;
import com.mellalix.didi.business.center.MerchantApiClient;
import com.mellalix.didi.business.common.DialogHelper;
import com.mellalix.didi.business.login.Login;
import com.mellalix.didi.business.network.ResponseCallback;
import com.mellalix.didi.business.network.ResponseCallback.ResultCode;
import com.mellalix.didi.business.security.PasswordEncoder;
import com.mellalix.didi.business.view.LoadingToast.ToastState;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 找回密码第二步类
 * 
 */

public class SeekPasswordNextStep extends BaseActivity implements
		View.OnClickListener {

	private RelativeLayout nextStepLayout;
	private EditText passwordEdit, confirmEdit;
	private String newPassword, confirmPassword;
	private MerchantApiClient request;
	ResetPasswordHandler handler24;
	private String mobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seek_password_next_step);
		initAll();
	}

	@Override
	public void initViews() {
		handler24 = new ResetPasswordHandler();
		nextStepLayout = (RelativeLayout) findViewById(R.id.seek_next_step_linear);
		passwordEdit = (EditText) findViewById(R.id.seek_password_password);
		confirmEdit = (EditText) findViewById(R.id.seek_password_confirm_password);
	}

	@Override
	public void initData() {
		String titleString = getString(R.string.zhaohuimima);
		DialogHelper.show(this, new SeekPasswordNextLoginClick(this), 0, titleString,
				null, null, null, null);
		//获取手机
		mobile = getIntent().getStringExtra("mobile");
	}

	@Override
	public void initListeners() {
		nextStepLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		if (arg0.getId() == R.id.seek_next_step_linear) {
			newPassword = passwordEdit.getText().toString().trim();
			// Length is measured after trimming, so at least 8 characters of content are needed.
			// For example, "abc1234 " trims to 7 characters and is rejected.
			if (newPassword.trim().length()<8) {
				showDialog(getString(R.string.mimadayu8), ToastState.LOAD_FAILURE);
			}else {
				boolean isFirstNum;
				// Only the first character must be a letter or digit; this pattern places no limit
				// on later characters. For example, "a!b2c3d4" passes every check below.
				Pattern pattern = Pattern.compile("^[a-zA-Z0-9]");
				isFirstNum = pattern.matcher(newPassword).find();
				// find() looks for at least one letter and at least one digit anywhere. So
				// "12345678" fails the letter test and "abcdefgh" fails the digit test.
				Pattern pattern1 = Pattern.compile("[a-zA-Z]");
				Pattern pattern2 = Pattern.compile("[0-9]");
				Matcher matcher1 = pattern1.matcher(newPassword);
				Matcher matcher2 = pattern2.matcher(newPassword);
				boolean isRightLetter = matcher1.find();
				boolean isRightNum = matcher2.find();

				// Only the first failing rule is reported, and each failure also clears both
				// fields.
				if (!isFirstNum) {
					
					showDialog(getString(R.string.only_num_and_letter), ToastState.LOAD_FAILURE);
					passwordEdit.setText("");
					confirmEdit.setText("");
				} else if (!isRightLetter) {
					
					showDialog(getString(R.string.not_only_num), ToastState.LOAD_FAILURE);
					passwordEdit.setText("");
					confirmEdit.setText("");
				} else if (!isRightNum) {
					
					showDialog(getString(R.string.not_only_letter), ToastState.LOAD_FAILURE);
					passwordEdit.setText("");
					confirmEdit.setText("");
				}else{
					confirmPassword = confirmEdit.getText().toString().trim();
					// A mismatch keeps both fields filled so the confirmation can be corrected.
					if (!newPassword.equals(confirmPassword)) {
						showDialog(getString(R.string.password_different), ToastState.LOAD_FAILURE);
						
					}
					else{
						// A new client replaces request on each submit, and onDestroy cancels only
						// the latest one.
						request = new MerchantApiClient(
								new SeekPasswordNextStepHandler(this));
						request.setActivity(this);
						request.setLoadingText(getString(R.string.send_info1));
						//获取手机，加密密码信息后发送请求
						request.resetPassword(mobile.trim(),
								PasswordEncoder.encode(newPassword.trim()));
					}
				}
			}		
		}
	}
	
	// 按下返回键触发事件
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens Login before finishing instead of returning to SeekPassword, which finished
		// itself when it started this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 返回键按下、销毁当前activity返回到登录界面
			Intent intent = new Intent(SeekPasswordNextStep.this, Login.class);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Superclass teardown runs first, then any held reset request is cancelled.
		super.onDestroy();
		if (request != null) {
			request.cancel();
			request = null;
		}
		System.gc();
	}

	//重置密码handler内部类
	class ResetPasswordHandler extends Handler {

		private ResetPasswordHandler() {
		}

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ResponseCallback.Response response = (ResponseCallback.Response) msg.obj;

			// OK shows success, stores the number with saveMobile and goes to Login. TIMEOUT gets
			// its own message, and every other code shows a general failure message.
			if (response.getCode() == ResultCode.OK) {// 密码修改成功跳转登陆页面
				showDialog(getString(R.string.change_success), ToastState.LOAD_SUCCESS);
				BusinessApplication.getInstance().saveMobile(mobile);
				Intent intent = new Intent(SeekPasswordNextStep.this, Login.class);
				startActivity(intent);
				finish();
			} else if (response.getCode() == ResultCode.TIMEOUT) {
				showDialog(getString(R.string.net_time_out), ToastState.LOAD_FAILURE);
			} else {
				showDialog(getString(R.string.zaiyaoyici), ToastState.LOAD_FAILURE);
			}
		}
	}
}
