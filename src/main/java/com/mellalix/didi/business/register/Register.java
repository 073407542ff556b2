/*
 * Drives the merchant sign-up screen. It checks the phone, the SMS code, the password pair and the
 * service-terms tick, then sends a registration request through MerchantApiClient. RegisterHandler
 * routes replies by msg.arg1, whose values match the request types sendRequest uses. On a
 * successful 101 reply it stores the token, user info, mid and mobile, opens
 * RegisterSelectActivty, wipes the saved draft and countdown data, and finishes every stacked
 * activity. The back key saves the typed fields to the "registeres" preferences, which initData
 * reads back. The "yanzhengma" preferences hold the SMS countdown start time that initListeners
 * resumes from.
 */
package com.mellalix.didi.business.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.R;
import com.mellalix.didi.business.ActivityStack;
import com.mellalix.didi.business.base.BaseActivity;
import com.mellalix.didi.business.bean.UserInfo;
import com.mellalix.didi.business.center.MerchantApiClient;
import com.mellalix.didi.business.common.DialogHelper;
import com.mellalix.didi.business.msgcenter.MsgCenter;
import com.mellalix.didi.business.msgcenter.SystemBeanMsg;
import com.mellalix.didi.business.network.ResponseCallback;
import com.mellalix.didi.business.security.DeviceInfo;
import com.mellalix.didi.business.security.PasswordEncoder;
import com.mellalix.didi.business.security.TimeUtil;
import com.mellalix.didi.business.view.LoadingDialog;
import com.mellalix.didi.business.view.LoadingToast;
import com.mellalix.didi.business.view.VerificationCountdownFragment;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Register extends BaseActivity implements View.OnClickListener, ResponseCallback {
	BusinessApplication app10 = BusinessApplication.getApp();
	RegisterHandler handler18;
	private ImageView nextIcon;
	private MerchantApiClient requestTask;
	private Button nextButton;
	private LoadingDialog loadingDialog;

	/**
	 * True once the user has accepted the service terms; registration is refused while it is
	 * false. It changes together with serviceAgreedClicked, which the checkbox icon uses to decide
	 * which way to toggle.
	 */
	private boolean serviceAgreed = false;
	private boolean serviceAgreedClicked = false;
	private TextView serviceTermText;
	private ImageView readStateIcon;
	TextView notReceivedText;
	EditText phoneEdit;
	EditText passwordEdit;
	EditText repasswordEdit;
	private EditText codeEdit;
	String phone;
	private String password;
	private String rePassword;
	/**
	 * Opened on "yanzhengma" in initViews; its "time_" long is the countdown start in epoch
	 * milliseconds, read by initListeners and cleared after a successful registration.
	 */
	private SharedPreferences perf;
	/**
	 * Draft store ("registeres") for the phone and both password fields; filled on back press and
	 * cleared after a successful registration.
	 */
	SharedPreferences perf3;
	SharedPreferences.Editor perf3_;

	VerificationCountdownFragment countdownFragment;
	View.OnClickListener clickListener = new RegisterCloseClick(this);
	private ActivityStack activityStack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);

		super.initAll();
	}

	@Override
	public void initViews() {

		notReceivedText = (TextView) findViewById(R.id.register_code_not_receiver);
		serviceTermText = (TextView) findViewById(R.id.tipText);
		loadingDialog = new LoadingDialog(this, getResources().getString(R.string.obtainingstr));
		String content = new String(getResources().getString(R.string.fuwutiaokuan));
		SpannableString sp = new SpannableString(content);
		// Underlines characters 7 to 10 of the terms text; the end index 11 is exclusive. The
		// string must be at least 11 characters long, or setSpan throws.
		sp.setSpan(new UnderlineSpan(), 7, 11, 0);
		serviceTermText.setText(sp);

		nextIcon = (ImageView) findViewById(R.id.r_next_icon);
		nextButton = (Button) findViewById(R.id.zc1_next_step);
		phoneEdit = (EditText) findViewById(R.id.register_mobile);
		passwordEdit = (EditText) findViewById(R.id.register_password);
		repasswordEdit = (EditText) findViewById(R.id.register_confirmpwd);
		codeEdit = (EditText) findViewById(R.id.register_identifying_code);
		phoneEdit.requestFocus();
		handler18 = new RegisterHandler();
		// initListeners reads this field, so initViews has to run before it.
		perf = this.getSharedPreferences("yanzhengma", Context.MODE_PRIVATE);
		perf3_ = perf.edit();

		readStateIcon = (ImageView) findViewById(R.id.read_state);
		countdownFragment = (VerificationCountdownFragment) getSupportFragmentManager()
				.findFragmentById(R.id.verificationFragment);

		// Fields start false, so a fresh screen shows the check icon cleared.
		if (serviceAgreed) {
			readStateIcon.setImageResource(R.drawable.sel_business);
		} else {
			readStateIcon.setImageResource(0);
		}

	}

	@Override
	public void initData() {
		activityStack = ActivityStack.getInstance();
		// The stack entry lets the success path close this screen along with the others through
		// finishAll.
		activityStack.push(this);

		perf3 = this.getSharedPreferences("registeres", Context.MODE_PRIVATE);
		DialogHelper.initTitleBar(this, new RegisterSaveClick(this), 0, getResources().getString(R.string.register_register),
				null, null, null, null);
		// These keys, including the spellings "passworld" and "repasswold", must match the ones
		// onKeyDown writes, or the draft is not restored.
		phoneEdit.setText(perf3.getString("phone", ""));
		passwordEdit.setText(perf3.getString("passworld", ""));
		repasswordEdit.setText(perf3.getString("repasswold", ""));

	}

	@Override
	public void initListeners() {

		nextButton.setOnClickListener(this);
		serviceTermText.setOnClickListener(this);
		readStateIcon.setOnClickListener(this);
		countdownFragment.setListener(new RegisterVerificationCallback(this));
		notReceivedText.setOnClickListener(new RegisterVoiceCodeClick(this));

		// The countdown is resumed only if an SMS was sent less than 60 s ago. A missing "time_"
		// defaults to 0, so the elapsed time is huge and nothing is resumed. Example: stored 15000
		// ms ago gives (60000 - 15000) / 1000 = 45, so updateState(2, 45).
		if (System.currentTimeMillis() - perf.getLong("time_", 0) < 60 * 1000) {
			long time = (60 * 1000 - (System.currentTimeMillis() - perf.getLong("time_", 0))) / 1000;
			countdownFragment.updateState(2, (int) time);
		}

	}

	class RegisterHandler extends Handler {
		final Register register = Register.this;

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			Response response = (Response) msg.obj;
			switch (msg.arg1) {
			case 100: {
				try {
					JSONObject json = new JSONObject(response.getJson());
					// The parsed reply is handed to the UI thread. If the body is not valid JSON,
					// only a stack trace is printed and the user sees nothing.
					Register.this.runOnUiThread(new RegisterResultRunnable(this, response, json));

				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				break;
			}
			case 101: {
				try {
					JSONObject json = new JSONObject(response.getJson());

					// Codes other than OK, FAILED and TIMEOUT show nothing. A missing JSON key
					// aborts the rest of the steps at that point, but keeps whatever was already
					// saved.
					if (response.getCode() == ResultCode.OK) {
						showDialog(getResources().getString(R.string.regist_success), LoadingToast.ToastState.LOAD_SUCCESS);
						JSONObject data = json.getJSONObject("data");

						BusinessApplication.getInstance().saveLoginToken(data.getString("logintoken"));

						String mid = data.getString("mid");
						UserInfo.parseUserInfo(data);

						SystemBeanMsg msg1 = new SystemBeanMsg();
						msg1.setTitle(getString(R.string.title_sys_msg));
						msg1.setBody(json.getString("info"));
						msg1.setPacketId(mid);
						msg1.setTime(TimeUtil.getCurrentTime());
						// Fixed code, code2 and state values for the welcome system message; its
						// body is the server's "info" text.
						msg1.setCode(-23);
						msg1.setCode2(203);
						msg1.setState(0);
						MsgCenter.getInstance().saveMsg(msg1);

						SharedPreferences perf2 = Register.this.getSharedPreferences("register",
								Context.MODE_PRIVATE);

						perf2.edit().putString("mid", mid).commit();

						BusinessApplication.getInstance().saveMobile(phoneEdit.getText().toString().trim());

						Intent intent = new Intent(Register.this, RegisterSelectActivty.class);
						startActivity(intent);

						if (perf3 != null) { // 清除注册保存的数据
							perf3.edit().clear().commit();
						}

						// 清除验证码记时数据
						perf.edit().clear().commit();
						// CountDownTimer.cancel does not invoke onFinish, so it is called by hand
						// first to let the fragment run its end-of-countdown handling. The
						// reference is then nulled.
						if (countdownFragment.countDownTimer != null) {
							countdownFragment.countDownTimer.onFinish();
							countdownFragment.countDownTimer.cancel();
							countdownFragment.countDownTimer = null;
						}
						// Runs last, because it also finishes this activity, after the next screen
						// has been started.
						activityStack.finishAll();
					} else if (response.getCode() == ResultCode.FAILED) { // 服务器返回错误原因
						showDialog(json.getString("info"), LoadingToast.ToastState.LOAD_FAILURE);
					} else if (response.getCode() == ResultCode.TIMEOUT) { // 请求超时处理

						showDialog(getResources().getString(R.string.net_time_out), LoadingToast.ToastState.LOAD_FAILURE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			case 102: {
				// The raw response goes to the runnable unparsed, unlike in the other two cases.
				Register.this.runOnUiThread(new RegisterJsonResultRunnable(this, response));
			}
				break;

			}
		}
	}

	@Override
	public void onClick(View v) {
		phone = phoneEdit.getText().toString();
		String identifyingCode = codeEdit.getText().toString().trim();

		int id = v.getId();
		if (id == R.id.zc1_next_step) {// 点击“下一步”

			phone = phoneEdit.getText().toString();
			if (phone == null || "".equals(phone) || phone.trim().length() == 0) {

				showDialog(getResources().getString(R.string.input_phone_num), LoadingToast.ToastState.LOAD_FAILURE);
			} else {

				// 密码首字符须为字母或数字，且须同时包含字母和数字
				Pattern p = Pattern.compile("^[a-zA-Z0-9]");
				// The "^" anchor makes find() test only the first character of the trimmed
				// password. The other two patterns test for at least one letter and at least one
				// digit anywhere.
				Matcher m = p.matcher(passwordEdit.getText().toString().trim());

				Pattern p1 = Pattern.compile("[a-zA-Z]");
				Pattern p2 = Pattern.compile("[0-9]");

				Matcher m1 = p1.matcher(passwordEdit.getText().toString().trim());
				Matcher m2 = p2.matcher(passwordEdit.getText().toString().trim());

				boolean isNumberAndletter = m.find();
				boolean isletter = m1.find();
				boolean isnumber = m2.find();

				// The length is checked only as "at least 11 characters after trimming"; longer
				// input passes.
				if (phone.trim().length() < 11) {
					showDialog(getResources().getString(R.string.input_error), LoadingToast.ToastState.LOAD_FAILURE);

				} else {
					if (identifyingCode.equals("") || identifyingCode == null) {
						// 验证码为空
						showDialog(getResources().getString(R.string.no_code), LoadingToast.ToastState.LOAD_FAILURE);
					} else {
						// The code typed in must equal the one held by the application object. No
						// server check is made here.
						if (!identifyingCode.equals(app10.getIdentifyingCode())) {
							// 验证不过
							showDialog(getResources().getString(R.string.code_error), LoadingToast.ToastState.LOAD_FAILURE);
						} else {
							// Each failed check shows a single message, in a fixed order. Example:
							// "abcdefgh" passes the length and first-character checks but fails
							// the digit check with not_only_letter, and both fields are cleared.
							// "abc12345" reaches the match and terms checks.
							password = passwordEdit.getText().toString();// 登录密码
							if (password.trim().length() == 0) {
								// 请输入密码
								showDialog(getResources().getString(R.string.plesean_input_password),
										LoadingToast.ToastState.LOAD_FAILURE);
							} else if (password.trim().length() < 8) {

								showDialog(getResources().getString(R.string.password_error), LoadingToast.ToastState.LOAD_FAILURE);
								passwordEdit.setText("");
							} else {

								rePassword = repasswordEdit.getText().toString();// 确认密码
								if (rePassword.trim().length() == 0) {

									showDialog(getResources().getString(R.string.plesean_input_repassword),
											LoadingToast.ToastState.LOAD_FAILURE);
								} else if (rePassword.trim().length() < 8) {
									showDialog(getResources().getString(R.string.re_password_error), LoadingToast.ToastState.LOAD_FAILURE);
									repasswordEdit.setText("");
								} else {

									if (!isNumberAndletter) {
										showDialog(getResources().getString(R.string.only_num_and_letter),
												LoadingToast.ToastState.LOAD_FAILURE);
										passwordEdit.setText("");
										repasswordEdit.setText("");
									} else {
										if (!isletter) {
											showDialog(getResources().getString(R.string.not_only_num), LoadingToast.ToastState.LOAD_FAILURE);
											passwordEdit.setText("");
											repasswordEdit.setText("");
										} else {
											if (!isnumber) {
												showDialog(getResources().getString(R.string.not_only_letter),
														LoadingToast.ToastState.LOAD_FAILURE);
												passwordEdit.setText("");
												repasswordEdit.setText("");
											} else {
												// The comparison uses the untrimmed texts, while the
												// length and pattern checks used the trimmed ones.
												if (!password.equals(rePassword)) {

													passwordEdit.setText("");
													repasswordEdit.setText("");
													showDialog(getResources().getString(R.string.password_different),
															LoadingToast.ToastState.LOAD_FAILURE);
												} else {
													if (!serviceAgreed) {
														showDialog(getResources().getString(R.string.readservice),
																LoadingToast.ToastState.LOAD_FAILURE);
													} else {
														// The raw password is passed; sendRequest encodes it
														// before sending.
														sendRequest(101, phone,
																password);

													}
												}

											}

										}
									}

								}
							}

						}
					}

				}
			}
		} else if (R.id.tipText == id) {

			// Opening the terms also counts as agreeing, and sets both flags so that the next icon
			// tap unticks.
			serviceAgreed = true;
			serviceAgreedClicked = true;
			readStateIcon.setImageResource(R.drawable.sel_business);

			Intent intent = new Intent(this, ServiceTermAct.class);
			startActivity(intent);
		} else if (R.id.read_state == id) {

			// Toggles the agreement, keeping the icon and both flags in step.
			if (serviceAgreedClicked == false) {
				readStateIcon.setImageResource(R.drawable.sel_business);
				serviceAgreedClicked = true;
				serviceAgreed = true;
			} else {
				readStateIcon.setImageResource(0);
				serviceAgreedClicked = false;
				serviceAgreed = false;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// Each field is written and committed on its own, trimmed, under the keys initData
			// reads.
			if (perf3 != null) { // 保存页面信息
				perf3.edit().putString("phone", phoneEdit.getText().toString().trim()).commit();
				perf3.edit().putString("passworld", passwordEdit.getText().toString().trim()).commit();
				perf3.edit().putString("repasswold", repasswordEdit.getText().toString().trim()).commit();

			}
			// finish() runs before the event is passed to super, so the draft is saved first.
			finish();

		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void handleResponse(Response response) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		loadingDialog.dismiss();
		nextButton.setBackgroundResource(0);
		nextIcon.setImageBitmap(null);
		// Cancels any pending request and drops the reference.
		if (requestTask != null) {
			requestTask.cancel();
			requestTask = null;
		}
		System.gc();

	}

	void sendRequest(int requestType, String uid, String info) { // requestType=100,101,102
		// A new client replaces requestTask each time. A type other than 100, 101 or 102 builds it
		// but sends nothing.
		requestTask = new MerchantApiClient(new RegisterResponseHandler(this, requestType));

		if (requestType == 100) { // 获取验证码
			requestTask.sendVerifySms(uid);
		} else if (requestType == 101) { // 注册
			requestTask.setActivity((Activity) this);
			requestTask.setLoadingText(getString(R.string.send_info1));
			// The password is encoded by PasswordEncoder before sending, and device info goes with
			// it.
			requestTask.registerMerchant(uid, PasswordEncoder.encode(info), DeviceInfo.getInfo());
		} else if (requestType == 102) {
			// 获取语音验证码
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("mobile", uid);
			parameters.put("type", "5");
			parameters.put("app", "2");
			parameters.put("isvoice", "1");
			requestTask.sendSms(parameters);
		}
	}

}
