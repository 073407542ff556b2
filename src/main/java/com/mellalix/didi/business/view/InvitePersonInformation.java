/*
 * Activity that shows a contact passed in the launching Intent and lets the user send that contact
 * an invitation. initViews reads "position" and a ListItem under "name", showing its title as the
 * name and its content as the phone number. The invite button calls sendInvite with request id
 * 100, which builds a MerchantApiClient and calls sendSmsCode for that number. InviteResultHandler
 * turns a Response into a success or failure dialog and sets invited. On back, finishWithResult
 * broadcasts position and invited only if invited is true, then finishes.
 */
package com.mellalix.didi.business.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellalix.didi.business.R;
import com.mellalix.didi.business.base.BaseActivity;
import com.mellalix.didi.business.bean.ListItem;
import com.mellalix.didi.business.center.MerchantApiClient;
import com.mellalix.didi.business.common.DialogHelper;
import com.mellalix.didi.business.network.ResponseCallback.Response;
import com.mellalix.didi.business.network.ResponseCallback.ResultCode;

import org.json.JSONException;
import org.json.JSONObject;

public class InvitePersonInformation extends BaseActivity implements View.OnClickListener {

	private LinearLayout container;
	private TextView nameText;
	private TextView phoneText;
	private TextView introText;
	private ImageView logo;
	private Button inviteButton;
	private int position = 0;
	private boolean invited = false;
	private String phone;
	private MerchantApiClient inviteRequest;
	// 处理邀请请求的结果并更新UI
	InviteResultHandler resultHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_person_information);
		super.initAll();
	}

	@Override
	public void initViews() {
		container = (LinearLayout) findViewById(R.id.invite_linear);
		nameText = (TextView) findViewById(R.id.invite_name);
		phoneText = (TextView) findViewById(R.id.invite_sellpho);
		introText = (TextView) findViewById(R.id.invite_introduce);
		logo = (ImageView) findViewById(R.id.invite_logo);
		inviteButton = (Button) findViewById(R.id.invite_button);

		resultHandler = new InviteResultHandler();

		Intent intent = getIntent();
		// Defaults to 0 when the extra is missing; the value is sent back unchanged in the
		// broadcast.
		position = intent.getIntExtra("position", 0);
		// The "name" extra must be present: a missing one leaves listItem null and the next line
		// throws.
		ListItem listItem = (ListItem) intent.getSerializableExtra("name");
		nameText.setText(listItem.getTitle());
		phone = listItem.getContent();
		phoneText.setText(getString(R.string.phone_num)+ listItem.getContent());
		// A null or empty title falls back to the text "ta" in front of the no_regist string.
		if (listItem.getTitle() == null || listItem.getTitle().equals("")) {
			introText.setText("ta" +getString(R.string.no_regist));
		} else {
			introText.setText(listItem.getTitle() + getString(R.string.no_regist));
		}

	}

	@Override
	public void initData() {
		DialogHelper.show(this, clickListener, 0, "通讯录邀请", null, null, null, null);

	}

	@Override
	public void initListeners() {
		inviteButton.setOnClickListener(this);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 4 is KeyEvent.KEYCODE_BACK; the broadcast is sent before the default back handling runs.
		if (keyCode == 4) {
			finishWithResult();
		}
		return super.onKeyDown(keyCode, event);

	}

	// 标题栏点击
	View.OnClickListener clickListener = new TitleClickListener(this);

	private void sendInvite(int requestId, String phone) {
		// Each call builds a new client; onDestroy cancels only the one held in inviteRequest, the
		// latest.
		inviteRequest = new MerchantApiClient(new InvitePersonCallback(this, requestId));
		inviteRequest.setActivity(this);
		// Only id 100 sends a request; any other id builds the client and sends nothing.
		if (requestId == 100) {
			inviteRequest.setLoadingText(getString(R.string.send_info));
			inviteRequest.sendSmsCode(phone);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.invite_button) { 
				 sendInvite(100,phone);
				}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		logo.setImageBitmap(null);
		inviteButton.setBackgroundResource(0);
		container.setBackgroundResource(0);
		if (inviteRequest != null) {
			inviteRequest.cancel();
			inviteRequest = null;
		}
		System.gc();
	}

	// 当一次逸邀请完成后，返回主界面更改显示状态
	final void finishWithResult() {
		// The broadcast goes out only after a successful invite; otherwise the activity just
		// finishes.
		if (invited) {
			Intent intent = new Intent();
			intent.putExtra("position", position);
			intent.putExtra("isflag", invited);
			intent.setAction("com.mellalix.didi.business.view.yaoqing");
			sendBroadcast(intent);
		}
		finish();
	}

	class InviteResultHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// msg.obj must be a Response; any other object makes this cast throw.
			Response response = (Response) msg.obj;

			try {
				// The body is parsed before the code is checked, so a body that is not JSON is
				// caught below and leaves invited unchanged, even on OK. Codes other than OK,
				// FAILED and TIMEOUT also leave it unchanged.
				JSONObject jsonObject = new JSONObject(response.getJson());
				if (response.getCode() == ResultCode.OK) {
					invited = true;
					showDialog(getString(R.string.invite_success), LoadingToast.ToastState.LOAD_SUCCESS);
				} else if (response.getCode() == ResultCode.FAILED) {
					showDialog(jsonObject.getString("info"), LoadingToast.ToastState.LOAD_FAILURE);
					invited = false;
				} else if (response.getCode() == ResultCode.TIMEOUT) {
					showDialog(getString(R.string.edit_time_out), LoadingToast.ToastState.LOAD_FAILURE);
					invited = false;
				}
			} catch (JSONException e) {

				e.printStackTrace();
			}

		}

	}

}
