/*
 * One text-entry screen serving three modes, chosen by the "state" extra: 0 edits a company name
 * with a 20-character count, 2 is feedback with three tips and a 70 count, and 3 changes an
 * introduction with a 70 count. A text watcher and a submit listener hold this activity.
 * sendFeedback posts through MerchantApiClient, and FeedbackHandler shows the result under arg1
 * 100, finishing the screen on success.
 */
package com.mellalix.didi.business.center;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mellalix.didi.business.R;
import com.mellalix.didi.business.base.BaseActivity;
import com.mellalix.didi.business.common.DialogHelper;
import com.mellalix.didi.business.network.ResponseCallback.Response;
import com.mellalix.didi.business.network.ResponseCallback.ResultCode;
import com.mellalix.didi.business.view.LoadingToast;
import com.mellalix.didi.business.xmpp.ChatEditText;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingYijian extends BaseActivity {

	private Button submitButton;
	/**
	 * Latest request client; onDestroy cancels it.
	 */
	private MerchantApiClient sendTask;
	FeedbackHandler resultHandler;
	private TextView tip1, tip2, tip3;
	int state;
	ChatEditText feedbackEdit;
	TextView countText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settingyijian);
		super.initAll();
	}

	@Override
	public void initViews() {
		feedbackEdit = (ChatEditText) findViewById(R.id.play_service_menpiao_text);
		tip1 = (TextView) findViewById(R.id.yijiang1);
		tip2 = (TextView) findViewById(R.id.yijiang2);
		tip3 = (TextView) findViewById(R.id.yijiang3);
		submitButton = (Button) findViewById(R.id.settingyijian_btn);
		countText = (TextView) findViewById(R.id.edittextnumber);
		// Created in initViews on the main thread, so handleMessage runs where views can be
		// touched.
		resultHandler = new FeedbackHandler();

		Intent intent = getIntent();
		// A missing extra defaults to 0, the company-name mode. Setting passes 2.
		state = intent.getIntExtra("state", 0);
		if (state == 0) {
			feedbackEdit.setMaxEms(20);
			String businessname = intent.getStringExtra("businessname");
			// Mode 0 expects the "businessname" extra to be present. An empty name shows "0/20",
			// and "Acme" is prefilled and shows "4/20".
			if (!businessname.equals("")) {
				feedbackEdit.setText(businessname);
				countText.setText(businessname.length() + "/20");
			} else {
				countText.setText("0/20");
			}
			feedbackEdit.setHint(getString(R.string.qingtian_qiyeming));
			DialogHelper.initTitleBar(this, clickListener, 0,
					getString(R.string.suoshuqiye), null, null, null, null);
			submitButton.setText(getString(R.string.finish));
		} else if (state == 2) {
			feedbackEdit.setMaxEms(70);
			tip1.setVisibility(View.VISIBLE);
			tip2.setVisibility(View.VISIBLE);
			tip3.setVisibility(View.VISIBLE);
			DialogHelper.initTitleBar(this, clickListener, 0, getString(R.string.yijian),
					null, null, null, null);
			submitButton.setText(getString(R.string.finish));
			feedbackEdit.setHint(getString(R.string.woxiangshuo));
			countText.setText("0/70");
		} else if (state == 3) {
			feedbackEdit.setMaxEms(70);
			countText.setText("0/70");
			DialogHelper.initTitleBar(this, clickListener, 0,
					getString(R.string.genggaijianjie), null, null, null, null);
			submitButton.setText(getString(R.string.genggaiqueren));
			// States other than 0, 2 and 3 change nothing here and keep the layout defaults.
			feedbackEdit.setHint("");
		}
	}

	@Override
	public void initData() {

	}

	@Override
	public void initListeners() {
		feedbackEdit.addTextChangedListener(new YijianLimitWatcher(this));
		submitButton.setOnClickListener(new YijianSubmitListener(this));
	}

	/** Called when the activity is destroyed **/
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (sendTask != null) {
			sendTask.cancel();
			sendTask = null;
		}
		System.gc();
	}

	/**
	 * Only message 100 sends anything. Any other value builds a client but makes no request. The
	 * value is also handed to YijianResultCallback.
	 */
	void sendFeedback(int message, String content) {
		sendTask = new MerchantApiClient(new YijianResultCallback(this, message));
		sendTask.setActivity(this);
		if (message == 100) {
			sendTask.setMessage(getString(R.string.send_info1));
			sendTask.sendFeedback(content);
		}
	}

	class FeedbackHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// obj is cast to Response before arg1 is checked.
			Response response = (Response) msg.obj;
			switch (msg.arg1) {
			case 100:
				try {
					// JSON is parsed before the code is checked. Unparsable JSON therefore only
					// prints a stack trace, even for a timeout, and no toast appears.
					JSONObject jsonObject = new JSONObject(response.getJson());
					// OK shows the success toast and closes the screen. FAILED shows the server's
					// "info" text, TIMEOUT shows the timeout toast, and any other code shows
					// nothing.
					if (response.getCode() == ResultCode.OK) {
						showDialog(getString(R.string.fankuidijiao),
								LoadingToast.ToastState.LOAD_SUCCESS);
						finish();
					} else if (response.getCode() == ResultCode.FAILED) {
						showDialog(jsonObject.getString("info"),
								LoadingToast.ToastState.LOAD_FAILURE);
					} else if (response.getCode() == ResultCode.TIMEOUT) {
						showDialog(getString(R.string.net_time_out),
								LoadingToast.ToastState.LOAD_FAILURE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};
}
