/*
 * Screen for a forgotten wallet password, with a phone field and a next button. The button's click
 * object gets this activity. sendVerifyCode(1) builds a MerchantApiClient with a
 * WalletForgetPwdCallback for that code and requests a password reset for the stored merchant mid.
 * ForgetPwdResultHandler handles the reply for code 1: on status 1 it shows a toast and starts a
 * ResendCountDownTimer, and otherwise it shows the server's info text.
 */
package com.mellalix.didi.business.center;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.R;
import com.mellalix.didi.business.base.BaseActivity;
import com.mellalix.didi.business.common.DialogHelper;
import com.mellalix.didi.business.network.ResponseCallback;
import com.mellalix.didi.business.view.LoadingToast.ToastState;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletForgetPwd extends BaseActivity {
	
	
	EditText phoneEdit;
	Button nextButton;
	private MerchantApiClient requestHelper;
	ForgetPwdResultHandler resultHandler = new ForgetPwdResultHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_center_wallet_forget_password);
		super.initAll();
	}

	@Override
	public void initData() {

	}

	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
	       // Back finishes the screen; false is returned for every key.
	       if(keyCode== KeyEvent.KEYCODE_BACK){
	           finish();
	       }
	       return false;
	}
	
	@Override
	public void initViews() {
		DialogHelper.showDialog(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}, 0, getString(R.string.wangjitixian),null,"" , null,"");
		phoneEdit = (EditText) findViewById(R.id.ed1);
		nextButton = (Button) findViewById(R.id.nextBtn);
	}

	class ForgetPwdResultHandler extends Handler {
		/**
		 * Gives inner code a direct reference to the enclosing activity.
		 */
		WalletForgetPwd owner = WalletForgetPwd.this;
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ResponseCallback.Response response = (ResponseCallback.Response) msg.obj;
			// Only request code 1 is handled; any other code is ignored.
			switch (msg.arg1) {
			case 1:
				try {
					JSONObject json = new JSONObject(response.getJson());
					int status = json.getInt("status");
					String info = json.getString("info");
					if (status==1) {
						Toast.makeText(WalletForgetPwd.this, getString(R.string.mimayifa), Toast.LENGTH_SHORT).show();
						// The timer gets this handler, a 10,000 ms total and a 1,000 ms interval.
						new ResendCountDownTimer(this, 10*1000, 1000).start();
					}else {
						showDialog(info, ToastState.LOAD_FAILURE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showDialog(getString(R.string.net_time_out), ToastState.LOAD_FAILURE);
				}
				break;

			default:
				break;
			}
		}
	}
	
	void sendVerifyCode(int id) {
		// A fresh client is built per call, and its callback carries the code; for any code other
		// than 1 the client is created and attached, but no request is sent.
		requestHelper = new MerchantApiClient(new WalletForgetPwdCallback(this, id));
		requestHelper.attach(this);
		switch (id) {
		case 1:
			requestHelper.forgetWorkPassword(BusinessApplication.getInstance().getBusinessInfo().getMid());
			requestHelper.showLoading(getString(R.string.send_info1));
			break;

		default:
			break;
		}
	}

	@Override
	public void initListeners() {
		nextButton.setOnClickListener(new WalletForgetPwdVerifyClick(this));
	}

	@Override
	public void onBackPressed() {
		// The keyboard is hidden using the phone field's window token before the screen closes.
		InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(phoneEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The client exists only after sendVerifyCode ran; releasing it and clearing the field
		// drops the reference on destroy.
		if (requestHelper!=null) {
			requestHelper.release();
			requestHelper=null;
		}
		System.gc();
	}
}
