/*
 * Binds an email address to the merchant account. initViews puts the button in one of three states
 * from the stored business info: activated, waiting for activation, or ready to send. sendCode(1)
 * builds a MerchantApiClient with a result callback, posts the email and shows progress.
 * BindEmailHandler parses the JSON reply; on status 1 it saves the email and locks the form into
 * the waiting state. The activity also listens to MsgCenter from onCreate until onDestroy, and
 * schedules a runnable 500 ms after a system message with code2 208.
 */
package com.mellalix.didi.business.center;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;

import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.R;
import com.mellalix.didi.business.base.BaseActivity;
import com.mellalix.didi.business.common.DialogHelper;
import com.mellalix.didi.business.msgcenter.Msg;
import com.mellalix.didi.business.msgcenter.MsgCenter;
import com.mellalix.didi.business.msgcenter.SystemBeanMsg;
import com.mellalix.didi.business.network.ResponseCallback.Response;
import com.mellalix.didi.business.view.LoadingToast;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletBindEmail extends BaseActivity implements MsgCenter.MsgListener {
	EditText emailEdit;
	Button nextButton;
	/**
	 * Despite its name this is the API client, not a dialog. Each sendCode call replaces it with a
	 * new one, and onDestroy releases whichever is current.
	 */
	private MerchantApiClient progressDialog;
	/**
	 * Captured at construction. The handler mutates this same object and saves it back through the
	 * application.
	 */
	BusinessCenterBean user = BusinessApplication.getInstance()
			.getBusinessInfo();
	BindEmailHandler handler14 = new BindEmailHandler();
	/**
	 * sendCode posts this value and the handler saves it on success. This class only ever gives it
	 * the empty initial value, so whatever sets it must do so before sendCode runs.
	 */
	String email = "";
	private MsgCenter msgCenter = MsgCenter.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_center_wallet_bind_email);
		this.initAll();
		// Registered after initAll so the views exist before any message arrives; onDestroy
		// removes the registration.
		msgCenter.addListener(this);
	}

	@Override
	public void initData() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity, and false is returned for every key, back included.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

	@Override
	public void initViews() {
		DialogHelper.initTitleBar(this, new WalletBindEmailBackListener(this), 0,
				getString(R.string.bind_email1), null, "", null, "");
		
		emailEdit = (EditText) this.findViewById(R.id.ed1);
		nextButton = (Button) this.findViewById(R.id.nextBtn);
		
		// emailStatus "1" means already activated: the stored email is shown and the button is
		// made non-clickable.
		if ((user.getEmailStatus()).equals("1")) {
			nextButton.setText(getString(R.string.yijihuo));
			nextButton.setClickable(false);
			nextButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.red_btn_noactive));
			emailEdit.setText(user.getEmail());
		} else {
			// A stored but unactivated email gives the waiting state: button and field disabled.
			// With no stored email the button stays clickable for a first send.
			if (user.getEmail().length() > 0) {
				nextButton.setText(getString(R.string.dengdaijihuo));
				nextButton.setClickable(false);
				nextButton.setEnabled(false);
				nextButton.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.red_btn_noactive));
				emailEdit.setText(user.getEmail());
				emailEdit.setEnabled(false);
				toggleKeyboard();
			} else {
				nextButton.setText(getString(R.string.jihuo));
				nextButton.setClickable(true);
				nextButton.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.tijiaoshenqing_btn));
				toggleKeyboard();
			}
		}
	}

	/**
	 * Only type 1 issues a request. Any other type still creates the client and sets its context,
	 * but sends nothing and shows no progress.
	 */
	void sendCode(int type) {
		progressDialog = new MerchantApiClient(
				new WalletBindEmailResultCallback(this, type));
		progressDialog.setContext(this);
		switch (type) {
		case 1:
			progressDialog.bindEmail(user.getMid(), email);
			progressDialog.showProgress(getString(R.string.send_info1));
			break;
		}

	}

	@Override
	public void initListeners() {
		nextButton.setOnClickListener(new WalletBindEmailSendListener(this));

		emailEdit.addTextChangedListener(new WalletBindEmailTextWatcher(this));

	}

	@Override
	public void onMsgChanged(Msg msg, MsgAction msgAction) {
		if (msgAction == MsgAction.RECEIVE_MSG) {
			if (msg instanceof SystemBeanMsg) {
				SystemBeanMsg systemMsg = (SystemBeanMsg) msg;
				int code2 = systemMsg.getCode2();
				// Code 208 triggers a runnable after 500 ms on a new Handler, which is tied to the
				// looper of the thread that delivered the message.
				if (code2 == 208) {
					new Handler().postDelayed(new WalletBindEmailBindRunnable(
							this), 500);
				}
			}
		}
	}

	/**
	 * Reads msg.obj as a Response, and its arg1 value matches the type passed to sendCode. Only
	 * type 1 is handled.
	 */
	class BindEmailHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Response response = (Response) msg.obj;
			switch (msg.arg1) {
			case 1:
				try {
					JSONObject jsonObject = new JSONObject(response.getJson());
					int status = jsonObject.getInt("status");
					// A status other than 1 shows the server's "info" text as a failure. A reply
					// that fails to parse shows the network timeout message instead.
					if (status == 1) {
						WalletBindEmail.this
								.showDialog(
										getString(R.string.youjianyifasong),
										LoadingToast.ToastState.LOAD_SUCCESS);
						// Saving the email means the next time this screen opens, initViews takes
						// the non-empty-email branch and shows the waiting state.
						user.setEmail(email);
						BusinessApplication.getInstance()
								.saveBusinessInfo(user);
						nextButton.setText(getString(R.string.dengdaijihuo));
						nextButton.setClickable(false);
						nextButton.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.red_btn_noactive));
						emailEdit.setEnabled(false);
					} else {
						String info = jsonObject.getString("info");
						WalletBindEmail.this.showDialog(info,
								LoadingToast.ToastState.LOAD_FAILURE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					WalletBindEmail.this.showDialog(
							getString(R.string.net_time_out),
							LoadingToast.ToastState.LOAD_FAILURE);
				}
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering and releasing the client here keep MsgCenter and the client from calling
		// back into a destroyed activity.
		msgCenter.removeListener(this);
		if (progressDialog != null) {
			progressDialog.release();
			progressDialog = null;
		}
	}
}
