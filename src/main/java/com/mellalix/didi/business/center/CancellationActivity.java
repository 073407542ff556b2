/*
 * Lets a merchant cancel their account. Tapping the cancel button sends a logout request through a
 * MerchantApiClient, and ResponseHandler turns the reply into either a full local sign-out or an
 * error toast. On success it clears the stored session data, the message store and the saved
 * password, then opens RegisterSelectActivty with state 1 and closes itself. The client and the
 * image view are released in onDestroy.
 */
package com.mellalix.didi.business.center;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.mellalix.didi.business.ActivityStack;
import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.R;
import com.mellalix.didi.business.base.BaseActivity;
import com.mellalix.didi.business.bean.UserInfo;
import com.mellalix.didi.business.database.MessageStore;
import com.mellalix.didi.business.network.ResponseCallback.Response;
import com.mellalix.didi.business.network.ResponseCallback.ResultCode;
import com.mellalix.didi.business.register.RegisterSelectActivty;
import com.mellalix.didi.business.view.LoadingToast.ToastState;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *注销
 */
public class CancellationActivity extends BaseActivity implements View.OnClickListener {

	ResponseHandler responseHandler;
	private Button cancelButton;
	private ImageView cancelImage;
	private MerchantApiClient loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cancellation);
		super.initAll();
	}

	/**
	 * Expects msg.obj to be a Response. The body is parsed as JSON before the result code is
	 * checked, so a body that is not JSON lands in the outer catch and no branch runs, not even
	 * the timeout message.
	 */
	class ResponseHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Response response = (Response)msg.obj;
			JSONObject object;
			try {
				object = new JSONObject(response.getJson());
				if(response.getCode() == ResultCode.OK){
					JSONObject jobj;
					// A failure in any cleanup step is only printed. The flag, navigation and
					// finish below still run, so an OK code always leaves this screen.
					try {
						jobj = new JSONObject(response.getJson()).getJSONObject("data");
						
						ActivityStack.logoutAndCleanup(BusinessApplication.getInstance());
						UserInfo.parseUserInfo(jobj);
						MessageStore.getInstance().clearAll();
						BusinessApplication.getApp().savePassword("");
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					BusinessApplication.getInstance()
							.setFirstUploadFlag(true);
					Intent intent = new Intent(CancellationActivity.this,
							RegisterSelectActivty.class);
					intent.putExtra("state", 1);
					startActivity(intent);
					// The initialized flag is set after the next screen has been started.
					BusinessApplication.getInstance().setInitialized(true);
					
					finish();
				}else if(response.getCode() == ResultCode.FAILED){
					showDialog(object.getString("info"),ToastState.LOAD_FAILURE);
				}else if(response.getCode() == ResultCode.TIMEOUT){
					showDialog(getString(R.string.net_time_out),ToastState.LOAD_FAILURE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	
	
	@Override
	public void initViews() {
		cancelButton = (Button) findViewById(R.id.cancellation_button);
		cancelImage = (ImageView) findViewById(R.id.img1_cancel);
		responseHandler = new ResponseHandler();
	}

	@Override
	public void initData() {
		
	}
	
	@Override
	public void initListeners() {
		cancelButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.cancellation_button) {
			sendCancelRequest(100);
		}
	}

	/**
	 * Only code 100 sends anything; any other code builds and attaches a client but makes no
	 * request. The client is kept in loadingDialog so onDestroy can cancel a request that is still
	 * in flight.
	 */
	private void sendCancelRequest(int requestCode) {
		loadingDialog = new MerchantApiClient(new CancellationResponseCallback(this, requestCode));
		loadingDialog.attach(this);
		if(requestCode == 100){
			loadingDialog.setMessage(getString(R.string.send_info));
			loadingDialog.logout();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loadingDialog != null) {
			loadingDialog.cancel();
			loadingDialog = null;
		}
		// Dropping the background and bitmap references lets the image memory be reclaimed once
		// the activity is gone.
		if (cancelImage != null) {
			cancelImage.setBackgroundResource(0);
			cancelImage.setImageBitmap(null);
			cancelImage = null;
		}
		System.gc();
	}

}
