/*
 * First step of password recovery. The user enters a phone number, requests an SMS or voice code,
 * then types the code, which is compared with the value BusinessApplication holds. On a match it
 * opens SeekPasswordNextStep with the number, clears both preference files, stops the countdown
 * and finishes. Code requests go through MerchantApiClient with a SeekPasswordResponseHandler.
 * SeekPasswordHandler receives messages carrying a Response, parses them into responseJson and
 * dispatches them by arg1. Leaving through the back key or SeekPasswordSaveListener keeps the
 * typed number under "seek_phone".
 */
package com.mellalix.didi.business.register;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.R;
import com.mellalix.didi.business.base.BaseActivity;
import com.mellalix.didi.business.center.MerchantApiClient;
import com.mellalix.didi.business.common.DialogHelper;
import com.mellalix.didi.business.network.ResponseCallback;
import com.mellalix.didi.business.view.LoadingToast.ToastState;
import com.mellalix.didi.business.view.VerificationCountdownFragment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//找回密码第一步类
public class SeekPassword extends BaseActivity implements View.OnClickListener {

	EditText phoneEdit;
	private EditText codeEdit;
	private RelativeLayout nextButton;
	SharedPreferences registerPrefs; // 之前注册信息的存储
	String phone;
	private MerchantApiClient request;
	SeekPasswordHandler handler23;
	/**
	 * Holds the last reply parsed by SeekPasswordHandler. If a later reply fails to parse, it
	 * keeps the older value.
	 */
	JSONObject responseJson = null;
	BusinessApplication app11 = BusinessApplication.getApp();
	private String code;
	VerificationCountdownFragment countdownFragment;
	TextView noReceiveText;
	SharedPreferences codePrefs;
	SharedPreferences.Editor codePrefsEditor;// 存储验证码使用和倒计时使用

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seek_password);
		initAll();
	}

	@Override
	public void initViews() {
		nextButton = (RelativeLayout) findViewById(R.id.seek_relative_next);
		phoneEdit = (EditText) findViewById(R.id.seek_password_phone);
		codeEdit = (EditText) findViewById(R.id.seek_password_code);
		noReceiveText = (TextView) findViewById(R.id.seek_password_not_receiver);
		countdownFragment = (VerificationCountdownFragment) getSupportFragmentManager()
				.findFragmentById(R.id.verificationFragment);
		handler23 = new SeekPasswordHandler();
		codePrefs = this.getSharedPreferences("yanzhengma", 0); // 储存验证码的地方
		codePrefsEditor = codePrefs.edit();
	}

	@Override
	public void initData() {
		// 获取注册时的存储的数据
		registerPrefs = this.getSharedPreferences("registeres", 0);
		// Restores the number saved on an earlier exit, or leaves the field empty when none was
		// saved.
		phoneEdit.setText(registerPrefs.getString("seek_phone", ""));
		String titleString = getString(R.string.zhaohuimima);
		DialogHelper.show(this, new SeekPasswordSaveListener(this), 0, titleString,
				null, null, null, null);
	}

	@Override
	public void initListeners() {
		nextButton.setOnClickListener(this);
		countdownFragment.setListener(new VerificationCallback(this));
		noReceiveText.setOnClickListener(new SeekPasswordVoiceCodeClick(this));
		// 距上次发送验证码不足60秒时，继续倒计时
		if (System.currentTimeMillis() - codePrefs.getLong("time", 0) < 60 * 1000) {
			// With no saved "time", the default 0 makes the elapsed value huge and the branch is
			// skipped. Otherwise, if 15400 ms have passed, (60000 - 15400) / 1000 = 44 seconds
			// after integer division, and that value is passed with state 2.
			long times = (60 * 1000 - (System.currentTimeMillis() - codePrefs.getLong("time", 0))) / 1000;
			countdownFragment.updateState(2,
					(int) times);
		}
	}

	@Override
	public void onClick(View arg0) {
		// Checks run in this order: empty number, then fewer than 11 characters after trim, then
		// the code. Only the first failing rule is shown.
		if (arg0.getId() == R.id.seek_relative_next) {
			phone = phoneEdit.getText().toString();
			if (phone == null || "".equals(phone)) {
				showDialog(getString(R.string.input_phone_num),
						ToastState.LOAD_FAILURE);
			} else if (phone.trim().length() < 11) {
				showDialog(getString(R.string.no_num),
						ToastState.LOAD_FAILURE);
			}else {//判断是否输入正确的验证码
				code = codeEdit.getText().toString();
				// The typed code must exactly equal the value BusinessApplication holds. No server
				// call is made for this check.
				if (!code.equals(app11.getIdentifyingCode())) {
					showDialog(getString(R.string.code_error), ToastState.LOAD_FAILURE);
				} else {
					Intent intent = new Intent();
					intent.setClass(this, SeekPasswordNextStep.class);
					intent.putExtra("mobile", phone); // 将手机号传递到下一页
					startActivity(intent);
					// 重置存储的数据信息
					registerPrefs.edit().clear().commit(); // 去掉注册时存储的信息
					codePrefs.edit().clear().commit(); // 去掉验证码和倒计时状态值
					// 如果短信验证码倒计时计时器不为空，结束并重置倒计时
					if (null != countdownFragment.countDownTimer) {
						// Calling onFinish first runs the timer's end handling immediately.
						// Setting the field to null marks that no timer is active.
						countdownFragment.countDownTimer.onFinish();
						countdownFragment.countDownTimer.cancel();
						countdownFragment.countDownTimer = null;
					}
					finish();
				}
			}
		} 
	}

	// 按下返回键触发事件
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Saves the trimmed number and finishes, then still passes the event to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 返回键按下、保存手机号并销毁当前activity
			registerPrefs.edit()
					.putString("seek_phone", phoneEdit.getText().toString().trim())
					.commit();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Cancels any code request still held and drops the reference. The handler's pending
		// messages are then removed so none are handled after destroy.
		if (request != null) {
			request.cancel();
			request = null;
		}
		handler23.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	// 获取验证码，type为0，是发送短信验证码，为1时为获取语音验证码
	void requestVerificationCode(int type) {
		// Each call creates a new client that replaces request, so onDestroy cancels only the
		// latest one.
		request = new MerchantApiClient(new SeekPasswordResponseHandler(this, type));
		// Both branches send only when the trimmed number is non-empty; an empty field sends
		// nothing and shows no message. SMS uses type 2, and voice uses type 5 plus isvoice 1; app
		// is 2 in both. Any other type creates the client but sends nothing.
		if (type == 0) {
			if (phoneEdit.getText() != null
					&& !"".equals(phoneEdit.getText().toString().trim())) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("mobile", phoneEdit.getText().toString().trim());
				params.put("type", "2");
				params.put("app", "2");
				request.sendSms(params);
			}
		} else if (type == 1) {
			if (phoneEdit.getText() != null
					&& !"".equals(phoneEdit.getText().toString().trim())) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("mobile", phoneEdit.getText().toString().trim());
				params.put("type", "5");
				params.put("app", "2");
				params.put("isvoice", "1");
				request.sendSms(params);
			}
		}
	}

	// handler内部类，接收子线程数据并更新ui
	class SeekPasswordHandler extends Handler {
		final SeekPassword seekPassword = SeekPassword.this;

		private SeekPasswordHandler() {
		}

		// 接收返回的消息对象
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.obj must be a ResponseCallback.Response, otherwise the cast throws
			// ClassCastException.
			ResponseCallback.Response response = (ResponseCallback.Response) msg.obj;
			// A reply that is not valid JSON only prints the stack trace, and dispatch below still
			// happens with the unparsed response.
			try {
				responseJson = new JSONObject(response.getJson());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// arg1 0 goes to SeekPasswordResultRunnable and arg1 1 to
			// SeekPasswordSendResultRunnable; other values are ignored. The handler is created on
			// the UI thread in initViews, so runOnUiThread runs these at once.
			switch (msg.arg1) {
			case 0:
				runOnUiThread(new SeekPasswordResultRunnable(this,
						response));
				break;

			case 1:
				runOnUiThread(new SeekPasswordSendResultRunnable(this,
						response));
				break;
			default:
				break;
			}
		}
	}
}
