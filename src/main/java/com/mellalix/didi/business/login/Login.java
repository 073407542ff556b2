/*
 * Signs a user in with phone and password. onClick checks the form on the UI thread, then
 * LoginTask sends the credentials as a GET query in the background, parses the JSON reply and
 * stores the returned member id and token. handleResult then opens the next screen or shows the
 * error on the UI thread. The outer fields phone, password and loginStatus are shared: onClick
 * sets the first two before execute, doLogin writes loginStatus and handleResult reads it.
 * LoginBackKeyListener and onStop cancel the task and dismiss the loading dialog built in
 * onPreExecute.
 */
package com.mellalix.didi.business.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellalix.didi.business.ActivityStack;
import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.R;
import com.mellalix.didi.business.base.BaseActivity;
import com.mellalix.didi.business.bean.UserInfo;
import com.mellalix.didi.business.log.NetRecordLogger;
import com.mellalix.didi.business.center.DidiActivity;
import com.mellalix.didi.business.security.DeviceInfo;
import com.mellalix.didi.business.security.PasswordEncoder;
import com.mellalix.didi.business.msgcenter.MsgSystems;
import com.mellalix.didi.business.register.Register;
import com.mellalix.didi.business.register.RegisterSelectActivty;
import com.mellalix.didi.business.register.SeekPassword;
import com.mellalix.didi.business.view.LoadingDialog;
import com.mellalix.didi.business.view.LoadingToast;
import com.mellalix.didi.business.view.LoadingToast.ToastState;
import com.mellalix.didi.business.xmpp.DemandIQ;
import com.mellalix.didi.business.xmpp.DemandManager;
import com.mellalix.xmpp.core.manager.ConnectionManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * 登陆类
 */
public class Login extends BaseActivity implements View.OnClickListener, DemandManager.DemandListener {
	private ImageView logoImage;
	private ImageView phoneIcon;
	private ImageView passwordIcon;
	private TextView forgetPasswordText;
	private Button loginButton;
	private Button registerButton;
	private EditText phoneInput;
	private EditText passwordInput;
	private ImageView bannerImage1;
	private ImageView bannerImage2;
	/**
	 * Status from the last parsed server reply: 1 is success, -2 goes to the token error handling,
	 * and other values show the message from doLogin.
	 */
	private int loginStatus;
	private String phone;
	private String password;
	/**
	 * Set from the isFrom_MsgSystem extra; when true, a successful enterprise login opens
	 * MsgSystems instead of DidiActivity.
	 */
	private boolean fromMsgSystem;
	private String infoTips = null;
	private BusinessApplication app9 = BusinessApplication.getApp();
	/**
	 * Time in milliseconds of the last accepted register click, used to drop repeat clicks within
	 * 500 ms.
	 */
	private long lastClickTime = 0L;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent = getIntent();
		// A login_out extra of 1 shows the upgrade dialog before the layout is set; a missing
		// extra defaults to 0 and skips it.
		int loginOut = intent.getIntExtra("login_out", 0);
		if (loginOut == 1) {
			ActivityStack.getInstance().showUpgradeDialog(this);
		}
		setContentView(R.layout.landing);
		super.initAll();
	}

	@Override
	public void initViews() {
		logoImage = (ImageView) findViewById(R.id.login_logo);
		logoImage.setImageResource(R.drawable.login_ico_business);
		bannerImage1 = (ImageView) findViewById(R.id.login_img1);
		bannerImage2 = (ImageView) findViewById(R.id.login_img2);
		phoneIcon = (ImageView) findViewById(R.id.phone_icon);
		passwordIcon = (ImageView) findViewById(R.id.password_icon);
		loginButton = (Button) this.findViewById(R.id.login);
		forgetPasswordText = (TextView) findViewById(R.id.forget_password);

		phoneInput = (EditText) findViewById(R.id.login_phone1);
		passwordInput = (EditText) this.findViewById(R.id.login_password1);
		registerButton = (Button) this.findViewById(R.id.register_button);
	}

	@Override
	public void initData() {
		Intent intent = getIntent();
		String mobile = app9.getMobile();
		// A saved mobile number is filled in with the cursor at its end and focus moved to the
		// password field; an empty one leaves focus on the phone field.
		if (!mobile.equals("")) {
			phoneInput.setText(mobile);
			phoneInput.setSelection(mobile.length());
			passwordInput.requestFocus();
		} else {
			phoneInput.setText("");
			phoneInput.setSelection(0);
			phoneInput.requestFocus();
		}
		fromMsgSystem = intent.getBooleanExtra("isFrom_MsgSystem", false);
		infoTips = intent.getStringExtra("info_tips");
		// The info_tips extra is shown as a failure dialog unless it is absent, empty or the
		// literal text null.
		if (infoTips != null && !infoTips.equals("null") && !infoTips.equals("")) {
			showDialog(infoTips, ToastState.LOAD_FAILURE);
		}
	}

	@Override
	public void initListeners() {
		loginButton.setOnClickListener(this);
		forgetPasswordText.setOnClickListener(this);
		registerButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.register_button) {
			long l = System.currentTimeMillis();
			// With the last accepted click at 1000 ms, a click at 1300 ms is dropped (300 < 500),
			// while one at 1600 ms opens Register and becomes the new reference time.
			if ((l - lastClickTime) < 500) {
				return;
			}
			lastClickTime = l;
			Intent intent2 = new Intent(this, Register.class);
			this.startActivity(intent2);
		}
		if (id == R.id.login) {
			phone = phoneInput.getText().toString().trim();
			password = passwordInput.getText().toString();
			// Checks run in order and stop at the first failure: empty phone, phone under 11
			// characters, empty password, then password under 8 characters after trimming; only a
			// form that passes all four reaches the character checks.
			if (phone.trim().length() == 0){
				showDialog(getResources().getString(R.string.plesean_input_name),ToastState.LOAD_FAILURE);
			}else if(phone.trim().length() < 11){
				showDialog(getResources().getString(R.string.error_name),ToastState.LOAD_FAILURE);
			}else if(password.trim().length() == 0){
				showDialog(getResources().getString(R.string.plesean_input_password),ToastState.LOAD_FAILURE);
			}else if(password.trim().length() < 8){
				showDialog(getResources().getString(R.string.error_passworld),ToastState.LOAD_FAILURE);
			}else {
			// The anchored pattern tests only the first character, which must be an ASCII letter
			// or digit. pattern_num finds any letter and pattern_letter finds any digit, so the
			// password must contain at least one of each.
			Pattern pattern_symbol = Pattern.compile("^[a-zA-Z0-9]");
			Pattern pattern_num = Pattern.compile("[a-zA-Z]");
			Pattern pattern_letter = Pattern.compile("[0-9]");
			Matcher matchers_symbol = pattern_symbol.matcher(password);
			Matcher matchers_num = pattern_num.matcher(password);
			Matcher matchers_letter = pattern_letter.matcher(password);
			boolean symbol = matchers_symbol.find();
			boolean num = matchers_num.find();
			boolean letter = matchers_letter.find();
			
			// Each failed character check clears the password field so the user has to type it
			// again.
			if (!symbol) {
				showDialog(getResources().getString(R.string.only_num_and_letter),
						LoadingToast.ToastState.LOAD_FAILURE);
				passwordInput.setText("");
			} 
			else if (!num) {
				showDialog(getResources().getString(R.string.not_only_num),
						LoadingToast.ToastState.LOAD_FAILURE);
				passwordInput.setText("");
			} else if (!letter) {
				showDialog(getResources().getString(R.string.not_only_letter),
						LoadingToast.ToastState.LOAD_FAILURE);
				passwordInput.setText("");
			} else {
				// A new task is created for each attempt because an AsyncTask can run only once.
				// The String array passed to execute becomes the params array that doInBackground
				// casts back to String[].
				loginTask = new LoginTask();
				loginTask.execute(new String[]{""});
			}
	}
		} else if (id == R.id.forget_password) {
			Intent intent = new Intent(Login.this, SeekPassword.class);
			this.startActivity(intent);
		}
	}

	@Override
	public void onDemand(DemandIQ iq) {
	}

	LoginTask loginTask;

	/**
	 * Sends the login request off the UI thread and passes the message string to handleResult; its
	 * fields carry the parsed reply from doLogin to handleResult.
	 */
	class LoginTask extends AsyncTask {

		private JSONObject result;
		private boolean loginSuccess = false;
		private JSONObject userData;
		/**
		 * Defaults to "0"; handleResult sends that value to RegisterSelectActivty instead of the
		 * main screens.
		 */
		private String isEnterprise = "0";

		@Override
		protected Object doInBackground(Object... params) {
			return doLogin((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleResult((String) result);
		}

		/**
		 * Ignores its params and reads phone and password from the outer fields. It returns the
		 * text handleResult shows on failure: the server info, the timeout string for a 503 or an
		 * IOException, or not found for a 404. On success it returns the cleaned body, which is
		 * not shown.
		 */
		protected String doLogin(String... params){
			String mes = null;
			HttpResponse httpResponse = null;
			String loginToken = null;
			try {
				// If getting or encoding the stored token throws, the error is only printed and
				// the token stays null; the URL then sends it as an empty value.
				loginToken = URLEncoder.encode(BusinessApplication.getInstance().getLoginToken(), "utf-8");
			} catch (Exception e) {
				// default exception, nothing to do.
				e.printStackTrace();
			}
			// the phone number goes into the query string, so it is encoded too
			String encodedPhone = phone;
			try {
				encodedPhone = URLEncoder.encode(phone, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// The password is passed through PasswordEncoder rather than URL encoding, and the
			// device IMEI and app version are added to the query.
			String url = String.format("%s?mobile=%s&password=%s&imei=%s&ver=%s&logintoken=%s",
					"http://merchant.example/api/merchant/login", encodedPhone,
					PasswordEncoder.encode(password),
					DeviceInfo.getImei(), BusinessApplication.getInstance().getVersionName(),
					loginToken == null ? "" : loginToken);
			if (ConnectionManager.DEBUG_LOG) {
				// only the endpoint is logged, the query holds credentials
				NetRecordLogger.log("mainactivity  " + url.substring(0, url.indexOf('?')));
			}
			HttpGet httpGet = new HttpGet(url);
			try {
				DefaultHttpClient httpClient = new DefaultHttpClient();
				httpResponse = httpClient.execute(httpGet);
				int statusCode = httpResponse.getStatusLine().getStatusCode();
				// Only a 200 response is parsed; a 503 or 404 HTTP status maps to a message, and
				// any other status leaves mes null.
				if (statusCode == HttpStatus.SC_OK) {
					InputStream is = httpResponse.getEntity().getContent();
					mes = readStream(is).trim();
					// Every whitespace character in the body is removed before parsing.
					mes = removeWhitespace(mes);
					is.close();
					if (mes != null && !"".equals(mes)) {
						// Drops a leading byte order mark (U+FEFF, decimal 65279) so that parsing
						// starts at the opening brace.
						if(mes.charAt(0) == 65279){
							mes = mes.substring(1, mes.length());
						}
					}
					result = new JSONObject(mes);
					loginStatus = result.getInt("status");
					// On status 1 the phone is saved, the stored password is set to empty, the
					// member id and phone go into the photo preferences, the new login token
					// replaces the old one and the user info is parsed.
					if (loginStatus == 1) {
						loginSuccess = true;
						app9.saveMobile(phone);
						app9.savePassword("");
						userData = result.getJSONObject("data");
						UserInfo user = new UserInfo();
						user.setMemberId(userData.getString("mid"));
						SharedPreferences src = getSharedPreferences(
								"photo", MODE_PRIVATE);
						// Each edit is committed separately, and each commit writes synchronously.
						src.edit().putString("mid", userData.getString("mid"))
								.commit();
						src.edit().putString("sellphoto", phone).commit();
						// 保存登录Token
						BusinessApplication.getInstance().saveLoginToken(userData.getString("logintoken"));
						UserInfo.parseUserInfo(userData);
						isEnterprise = userData.getString("isenterprise");
					} else if (loginStatus == 503) {
						mes = getResources().getString(R.string.net_time_out);
					} else if (loginStatus == 404) {
						mes = "not found";
					} else if (loginStatus == 0) {
						mes = result.getString("info");
					} else {
						mes = result.getString("info");
					}
				} else if (statusCode == 503) {
					mes = getResources().getString(R.string.net_time_out);
				} else if (statusCode == 404) {
					mes = "not found";
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				mes = getResources().getString(R.string.net_time_out);
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return mes;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is cancelable and uses keyListener, so back or home cancels the running
			// task.
			loadingDialog = new LoadingDialog(Login.this, getResources()
					.getString(R.string.logining));
			loadingDialog.setCancelable(true);
			loadingDialog.setOnKeyListener(keyListener);
			loadingDialog.show();
		}

		/**
		 * On success it opens the next screen, clears the registeres preferences and finishes. For
		 * any status other than 1 it shows the message, except -2, which goes to ActivityStack
		 * token error handling.
		 */
		protected void handleResult(String result) {
			super.onPostExecute(result);
			if (loginSuccess) {
				// Non-enterprise accounts go to RegisterSelectActivty with state 2; enterprise
				// accounts open MsgSystems or DidiActivity, depending on fromMsgSystem.
				if (isEnterprise.equals("0")) {
					Intent i = new Intent(getApplicationContext(),
							RegisterSelectActivty.class);
					i.putExtra("state", 2);
					startActivity(i);
				} else {
					if (fromMsgSystem) {
						Intent intent2 = new Intent(getApplicationContext(),
								MsgSystems.class);
						startActivity(intent2);
					} else {
						Intent intent1 = new Intent(getApplicationContext(),
								DidiActivity.class);
						startActivity(intent1);
					}
				}
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				getSharedPreferences("registeres", Context.MODE_PRIVATE)
						.edit().clear().commit();
				finish();
			}
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			if (loginStatus != 1) {
				// Statuses 503, 404 and 0 and any unlisted value all show the doLogin message as a
				// failure dialog; only -2 is handled differently.
				if (loginStatus == 503) {
					showDialog(result, ToastState.LOAD_FAILURE);
				} else if (loginStatus == 404) {
					showDialog(result, ToastState.LOAD_FAILURE);
				} else if (loginStatus == 0) {
					showDialog(result, ToastState.LOAD_FAILURE);
				} else if (loginStatus == -2) {
					ActivityStack.handleLoginTokenError((Context) Login.this);
				} else {
					// 未定义异常情况
					showDialog(result, ToastState.LOAD_FAILURE);
				}
			}
		}

		/**
		 * Returns an empty string for null; otherwise removes every \s match, so { "status" : 1 }
		 * becomes {"status":1}.
		 */
		private String removeWhitespace(String str) {
			if (str == null) {
				return "";
			}
			String blank = "\\s";
			Pattern pattern = Pattern.compile(blank);
			Matcher matcher = pattern.matcher(str);
			return matcher.replaceAll("");
		}
	}

	/**
	 * Copies the stream into memory in 1024-byte chunks and decodes the whole buffer as UTF-8 at
	 * the end, so a multi-byte character split across two reads still decodes correctly; the
	 * caller closes the stream.
	 */
	protected String readStream(InputStream is) throws IOException {
		byte[] buf = new byte[1024];
		int readBytes = 0;
		ByteArrayOutputStream sw = new ByteArrayOutputStream();
		while ((readBytes = is.read(buf)) != -1) {
			sw.write(buf, 0, readBytes);
		}
		sw.flush();
		String text = new String(sw.toByteArray(), "UTF-8");
		sw.close();
		return text;
	}

	View.OnClickListener finishListener = new LoginFinishListener(this);

	LoadingDialog loadingDialog;

	/**
	 * The same listener is attached to each LoadingDialog built in onPreExecute.
	 */
	DialogInterface.OnKeyListener keyListener = new LoginBackKeyListener(this);

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops image and background references from the views, then clears the registeres
		// preferences, as handleResult does on success.
		logoImage.setBackgroundResource(0);
		logoImage.setImageBitmap(null);
		phoneIcon.setImageBitmap(null);
		passwordIcon.setImageBitmap(null);
		forgetPasswordText.setBackgroundResource(0);
		loginButton.setBackgroundResource(0);
		registerButton.setBackgroundResource(0);
		bannerImage1.setImageBitmap(null);
		bannerImage2.setImageBitmap(null);
		getSharedPreferences("registeres", Context.MODE_PRIVATE).edit()
				.clear().commit();
		System.gc();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the screen cancels a running login with interruption, so onPostExecute is
		// skipped; it also dismisses the loading dialog.
		if (loginTask != null && !loginTask.isCancelled()) {
			debugLog("login", "login is canceled");
			loginTask.cancel(true);
		}
		if (loadingDialog != null) {
			debugLog("login", "dialog is dismiss");
			loadingDialog.dismiss();
		}
	}

}
