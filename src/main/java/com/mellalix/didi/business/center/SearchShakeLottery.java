/*
 * Runs a shake-to-draw order screen. A tap on the left image plays a sound and vibrates, and two
 * seconds later ResetHandler asks the server for an order with request code 100. ResultHandler
 * handles replies keyed by the same codes 100, 101 and 102. It fills the order panel and lets the
 * user grab the order (101), ignore it (102) or open its detail screen. The shown order is kept in
 * currentOrder while shakeState is 5, moved into orderList on the next shake or on back, and that
 * list is published as the application's pending list. Requests go out only while
 * BusinessApplication.debugMode is false, a flag the lifecycle methods toggle.
 */
package com.mellalix.didi.business.center;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.R;
import com.mellalix.didi.business.base.BaseActivity;
import com.mellalix.didi.business.bean.DetailInfo;
import com.mellalix.didi.business.common.DialogHelper;
import com.mellalix.didi.business.common.ServiceIconHelper;
import com.mellalix.didi.business.network.ResponseCallback.Response;
import com.mellalix.didi.business.network.ResponseCallback.ResultCode;
import com.mellalix.didi.business.util.DistanceFormatter;
import com.mellalix.didi.business.security.ShakeSensorManager;
import com.mellalix.didi.business.security.TimeUtil;
import com.mellalix.didi.business.view.LoadingToast.ToastState;
import com.ixberia.core.network.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchShakeLottery extends BaseActivity implements
		OnClickListener {

	/**
	 * Created in initListeners and stopped while a shake request is pending. Case 100 of
	 * ResultHandler starts it again, so shake detection resumes once any reply arrives.
	 */
	ShakeSensorManager sensorManager = null;
	ImageView leftShakeImage;
	private ImageView logoImage;
	private ImageView deleteShakeImage;
	private TextView orderStateText;
	private ImageView phoneImage;
	private ImageView onlineImage;
	private TextView orderTitleText;
	private Button orderButton;
	private TextView orderInfoText;
	private TextView orderTimeText;
	private TextView orderHandleText;
	private ImageView shakeImage;
	private Button bottomImageButton;
	private TextView informationText;
	private LinearLayout orderLayout;
	private Button ignoreButton;
	private Context context;
	/**
	 * Empty until the first successful shake reply sets it, so the grab button, the panel and the
	 * detail layout do nothing before then.
	 */
	private String orderId = "";

	/**
	 * Orders that were shown but never grabbed, ignored or deleted. It is passed to
	 * businessApp.setPendingList before the detail screen opens, when a grab succeeds, and on
	 * back.
	 */
	List orderList = new ArrayList();

	private boolean isOnline = false;

	private String serviceId;

	private PowerManager powerManager;

	private WakeLock wakeLock;

	// 1--点击订单按钮
	// 2--忽略订单成功
	// 5--摇到订单或点击订单切换到订单详情
	// 7--订单已删除
	int shakeState = 0;
	/**
	 * Counts successful shake replies. Back adds currentOrder to the pending list only after at
	 * least one success.
	 */
	int shakeCount = 0;

	/**
	 * Replaced by a new client on every sendRequest call. Only the latest one is dismissed in
	 * onDestroy.
	 */
	private MerchantApiClient requestDialog;

	private ShakeReceiver shakeReceiver;

	MediaPlayer soundPlayer;
	ResultHandler resultHandler;
	ResetHandler resetHandler;

	Animation shakeAnimation;
	FrameLayout bottomLayout;
	BusinessApplication businessApp;

	private Vibrator vibrator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//保持屏幕一直亮着
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.search_shake_lottery);
		// Both handlers are created before initAll, so they already exist when the init methods
		// wire clicks that post to them.
		resultHandler = new ResultHandler();
		resetHandler = new ResetHandler();
		super.initAll();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public void initData() {
		// Read in onPause, onDestroy and ResultHandler case 100, each of which checks for null
		// before use.
		vibrator = (Vibrator) getApplication().getSystemService(Service.VIBRATOR_SERVICE); 
	}

	public void vibrateShake() {
		// With repeat index -1 the pattern plays once: wait 500 ms, vibrate 200 ms, wait 500 ms,
		// vibrate 200 ms, 1400 ms in all.
		long [] pattern = {500,200,500,200}; // 停止 开启 停止 开启 
        vibrator.vibrate(pattern,-1); 
	}

	@Override
	public void initViews() {
		businessApp = BusinessApplication.getApp();
		shakeImage = (ImageView) this.findViewById(R.id.img_b);
		// Cleared here and again in onStart, so sendRequest is active while the screen is shown.
		BusinessApplication.debugMode = false;
		context = this;
		shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.shake_x);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("com.mellalix.didi.business.view.shake.broadcast");
		shakeReceiver = new ShakeReceiver();
		// Paired with unregisterReceiver in onDestroy. Registering it twice or skipping the
		// unregister would leak or duplicate the receiver.
		registerReceiver(shakeReceiver, intentFilter);

		informationText = (TextView) this
				.findViewById(R.id.textview_information);
		leftShakeImage = (ImageView) this.findViewById(R.id.ivSSLShakeImgLeft);

		bottomLayout = (FrameLayout) this.findViewById(R.id.shack_bottom);
		orderTitleText = (TextView) this.findViewById(R.id.shack_order_title);

		deleteShakeImage = (ImageView) this.findViewById(R.id.delete_shake);
		informationText = (TextView) this
				.findViewById(R.id.textview_information);
		onlineImage = (ImageView) this.findViewById(R.id.zaixian_shake);
		phoneImage = (ImageView) this.findViewById(R.id.dianhua_shake);
		logoImage = (ImageView) this.findViewById(R.id.shack_order_logo);
		orderInfoText = (TextView) this.findViewById(R.id.shack_order_infor);
		orderStateText = (TextView) this.findViewById(R.id.shack_order_state);
		orderTimeText = (TextView) this.findViewById(R.id.shack_order_time);
		orderHandleText = (TextView) this.findViewById(R.id.shack_order_chuli);
		orderLayout = (LinearLayout) this
				.findViewById(R.id.shack_order_relativeLayout1);

		bottomImageButton = (Button) this.findViewById(R.id.shack_bottom_img);
		orderButton = (Button) this.findViewById(R.id.shack_order_order);
		ignoreButton = (Button) this.findViewById(R.id.shack_order_ignore);
		ignoreButton.setBackgroundResource(R.drawable.need_ignor_s);

		// clickListener is a field initializer, so it is already built when this runs inside
		// onCreate.
		DialogHelper.show(this, clickListener, 0, getResources().getString(
				R.string.yao_yiyao), null, null, null, null);

	}

	@Override
	public void initListeners() {
		orderButton.setOnClickListener(this);
		ignoreButton.setOnClickListener(this);
		orderLayout.setOnClickListener(this);

		sensorManager = new ShakeSensorManager(context);
		leftShakeImage.setOnClickListener(this);
		bottomImageButton.setOnClickListener(this);
		// The listener gets this activity so its callbacks can reach the screen.
		sensorManager
				.setListener(new ShakeSoundListener(SearchShakeLottery.this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivSSLShakeImgLeft:
			// Disabled until ResultHandler case 100 re-enables it, which blocks a second shake
			// while one request is pending.
			leftShakeImage.setEnabled(false);
			BusinessApplication.debugMode = false;
			bottomLayout.setVisibility(View.INVISIBLE);
			leftShakeImage.startAnimation(shakeAnimation);
			// Stopping the sensor keeps the device from triggering another shake during the
			// two-second delay and the request.
			sensorManager.stop();
			vibrateShake();
			// 延时后向服务端发送请求
			if (resetHandler != null) {
				Message message = resetHandler.obtainMessage();
				message.arg1 = 0;
				int soundResolve = getResources().getIdentifier(
						"shake_sound_male", "raw", getPackageName());
				// Releases the previous player before creating a new one, so only one MediaPlayer
				// is held at a time.
				if (soundPlayer != null) {
					soundPlayer.release();
					soundPlayer = null;
				}
				soundPlayer = MediaPlayer.create(getApplicationContext(),
						soundResolve);
				soundPlayer.start();
				// After 2000 ms ResetHandler sees arg1 0 and sends request 100. This gives the
				// animation, vibration and sound time to play first.
				resetHandler.sendMessageDelayed(message, 2000);
			}
			break;
		case R.id.shack_order_order:
			// Set before the orderId check, so even a tap with no order stops the current order
			// from later being added to orderList.
			shakeState = 1;
			if (orderId.equals("") || orderId == null) {
				return;
			}
			// Re-enabled by ResultHandler case 101 on success, timeout or error reply. A
			// JSONException there leaves it disabled.
			orderButton.setEnabled(false);
			sendRequest(101, orderId);
			break;
		case R.id.shack_bottom_img:
			// Both detail-opening cases set state 5, so an order that was only looked at still
			// counts as untouched.
			shakeState = 5;

			if (NetworkUtil.isNetworkAvailable(this)) {
				if (orderId.equals("") || orderId == null) {
					return;
				}

				businessApp.setPendingList(orderList);
				Intent intent = new Intent(this, NeedDetailActivity.class);
				Bundle bundle = new Bundle();
				// State 2 marks a detail screen opened from a shake result. mstatus is "5" when
				// isOnline is set and "1" otherwise.
				bundle.putInt("state", 2);
				if (isOnline) {
					bundle.putString("mstatus", "5");
				} else {
					bundle.putString("mstatus", "1");
				}
				bundle.putString("sid", serviceId);
				bundle.putString("did", orderId);
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				showDialog(getResources().getString(R.string.net_time_out),
						ToastState.LOAD_FAILURE);
			}
			break;
		case R.id.shack_order_ignore:
			// Re-enabled at the start of ResultHandler case 102, whatever the reply.
			ignoreButton.setEnabled(false);
			sendRequest(102, orderId);
			break;
		case R.id.shack_order_relativeLayout1:

			shakeState = 5;

			if (NetworkUtil.isNetworkAvailable(this)) {
				if (orderId.equals("") || orderId == null) {
					return;
				}
				businessApp.setPendingList(orderList);
				Intent intent = new Intent(this, NeedDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("state", 2);
				if (isOnline) {
					bundle.putString("mstatus", "5");
				} else {
					bundle.putString("mstatus", "1");
				}
				bundle.putString("sid", serviceId);
				bundle.putString("did", orderId);
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				showDialog(getResources().getString(R.string.net_time_out),
						ToastState.LOAD_FAILURE);
			}
			break;

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Setting debugMode to true turns any later sendRequest call, such as a pending
			// ResetHandler message, into a no-op.
			BusinessApplication.debugMode = true;
			if (soundPlayer != null) {
				soundPlayer.release();
			}

			if (sensorManager != null) {
				sensorManager.stop();
			}
			// The untouched shown order is kept as pending. Orders that were grabbed (state 1),
			// ignored (state 2) or deleted (state 7) are not.
			if (shakeCount > 0 && shakeState == 5 && currentOrder != null) {
				orderList.add(currentOrder);
				currentOrder = null;
			}
			businessApp.setPendingList(orderList);
			Intent intent = new Intent();
			intent.putExtra("state", 5);
			intent.setAction("com.mellalix.didi.business.view.broadcast");
			// Tells listeners of this action that the screen is closing, with state 5, after the
			// pending list has been updated.
			sendBroadcast(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);   
        // A new wake lock is acquired on every resume and released in onPause, so the two calls
        // must stay paired.
        wakeLock = this.powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");    
        wakeLock.acquire();
		if (sensorManager != null) {
			sensorManager.start();
		}
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		BusinessApplication.debugMode = false;
	}

	@Override
	protected void onPause() {
		// Suppresses requests while the screen is paused. onStart clears the flag again.
		BusinessApplication.debugMode = true;
		if (sensorManager != null) {
			sensorManager.stop();
		}
		if (vibrator != null) {
			vibrator.cancel(); 
		}
		wakeLock.release(); 
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears bitmaps and drops view references. Later uses of these fields in ResultHandler
		// check for null.
		leftShakeImage.clearAnimation();
		leftShakeImage.setImageBitmap(null);
		logoImage.setImageBitmap(null);
		phoneImage.setImageBitmap(null);
		onlineImage.setImageBitmap(null);
		deleteShakeImage.setImageBitmap(null);
		leftShakeImage = null;
		logoImage = null;
		phoneImage = null;
		onlineImage = null;
		deleteShakeImage = null;

		shakeImage.setImageBitmap(null);
		shakeImage = null;
		if (sensorManager != null) {
			sensorManager.stop();
			sensorManager = null;
		}
		if (soundPlayer != null) {
			soundPlayer.release();
			soundPlayer = null;
		}
		if (vibrator != null){
			vibrator = null;
		}
		// Unregisters the receiver registered in initViews.
		unregisterReceiver(shakeReceiver);

		if (requestDialog != null) {
			requestDialog.dismiss();
			requestDialog = null;
		}
		System.gc();
	}

	class ShakeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast on this action hides the order panel. With isdelete true it also sets
			// state 7, so the deleted order is not stashed on the next shake or on back.
			if (intent.getAction().equals(
					"com.mellalix.didi.business.view.shake.broadcast")) {
				boolean isdelete = intent.getBooleanExtra("isdelete", false);
				if (isdelete == true) {
					shakeState = 7;
				}
				bottomLayout.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * 摇动两秒后重置界面并发起摇单请求
	 * 
	 */
	class ResetHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Only arg1 0 is handled, which is the value the left-image click posts.
			switch (msg.arg1) {
			case 0:
				// Clears the previous remark. If the next order has no remark, the text stays
				// empty.
				informationText.setText("");

				if (shakeState == 5 && currentOrder != null) {
					orderList.add(currentOrder);
					currentOrder = null;
				}
				// Re-enables grabbing for the order the new request will bring.
				orderButton.setEnabled(true);
				sendRequest(100, null);
				break;
			}
		}
	}

	/**
	 * whichWebService picks the call: 100 requests a shaken order, 101 grabs did, 102 deletes did.
	 * Other codes create the client but send nothing, and the whole call is skipped while
	 * debugMode is true.
	 */
	private void sendRequest(int whichWebService, String did) {
		if (!BusinessApplication.debugMode) {
			requestDialog = new MerchantApiClient(new LotteryResultCallback(this,
					whichWebService));
			requestDialog.setActivity(this);
			if (whichWebService == 100) {
				requestDialog.setMessage(getString(R.string.send_info));
				requestDialog.shakeDemand();
			} else if (whichWebService == 101) {
				requestDialog.setMessage(getString(R.string.send_info1));
				requestDialog.grabOrder(did);
			} else if (whichWebService == 102) {
				requestDialog.setMessage(getString(R.string.send_info1));
				requestDialog.deleteDemand(did);
			}
		}
	}

	/**
	 * Holds the order from the latest successful shake. It is rebuilt on every OK reply and
	 * cleared once it is moved into orderList.
	 */
	DetailInfo currentOrder;

	class ResultHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Response response = (Response) msg.obj;
			// arg1 carries the same codes that sendRequest uses, and obj holds the Response.
			switch (msg.arg1) {
			case 100:
				try {
					// Vibration and sound stop and the sensor restarts before the JSON is parsed,
					// so this happens for every outcome.
					if (vibrator != null) {
						vibrator.cancel(); 
					}
					if (soundPlayer != null) {
						soundPlayer.release();
						soundPlayer = null;
					}
					if (sensorManager != null) {
						sensorManager.start();
					}
					JSONObject jsonObject = new JSONObject(response.getJson());
					if (response.getCode() == ResultCode.OK) {
						if (leftShakeImage != null) {
							leftShakeImage.setEnabled(true);
						}
						shakeState = 5;
						shakeCount++;
						currentOrder = new DetailInfo();
						int soundResolve = getResources().getIdentifier(
								"shake_match", "raw", getPackageName());
						soundPlayer = MediaPlayer.create(
								getApplicationContext(), soundResolve);
						soundPlayer.start();

						jsonObject = jsonObject.getJSONObject("data");
						orderId = jsonObject.getString("did");

						String distance = jsonObject.getString("distance");
						// DetailInfo fields are filled from the reply as follows: status holds the
						// formatted distance, type the username, detail the sid, mode the server
						// status, address the parentname, remark the did and time the releasetime.
						currentOrder.setStatus(DistanceFormatter
								.format(Float.valueOf(distance)));
						currentOrder.setType(jsonObject.getString("username"));
						// 设置用户姓名
						String nickname = jsonObject.getString("nickname");
						// A missing nickname may arrive as the text "null", so that is treated
						// like an empty one.
						if (nickname.equals("") || nickname.equals("null")
								|| nickname == null) {
							String name = jsonObject.getString("username");
							// Usernames shorter than 11 characters show a fixed placeholder. An
							// 11-character "abcdefghijk" becomes "abc", then the need_7 string,
							// then "hijk", which drops the characters at indexes 3 to 6.
							if (name.equals("null") || name.equals("") || name == null
									|| name.length() < 11) {
								name = getResources().getString(R.string.need_6);
								currentOrder.setName(name);
							} else {
								name = name.substring(0, 3)
										+ getResources().getString(R.string.need_7)
										+ name.substring(7, 11);
								currentOrder.setName(name);
							}
							if (orderTitleText != null) {
								orderTitleText.setText(name);
							}
						} else {
							// Long nicknames are cut to 8 characters plus "...". A 12-character
							// nickname therefore shows as 11 characters.
							if (nickname.length() > 10) {
								nickname = nickname.substring(0, 8) + "...";
							}
							currentOrder.setName(nickname);
							if (orderTitleText != null) {
								orderTitleText.setText(nickname);
							}
						}

						currentOrder.setDetail(jsonObject.getString("sid"));
						currentOrder.setMode(jsonObject.getString("status"));
						currentOrder.setLevel(0);
						currentOrder
								.setAddress(jsonObject.getString("parentname"));
						currentOrder.setRemark(orderId);
						currentOrder.setTime(jsonObject
								.getString("releasetime"));
						serviceId = jsonObject.getString("sid");

						if (logoImage != null){
							logoImage.setBackgroundResource(ServiceIconHelper.getServiceIcon(serviceId));
						}

						String remark = jsonObject.getString("remark");
						if (remark.equals("") || remark.equals("null")
								|| remark == null) {
						} else {
							// A 20-character remark shows as its first 15 characters plus "...".
							if (remark.length() > 15) {
								remark = remark.substring(0, 15) + "...";
							}
							if (informationText != null) {
								informationText.setText(remark);
							}
						}

						if (orderInfoText != null) {
							orderInfoText.setText(jsonObject
									.getString("servicename"));
						}
						if (orderStateText != null) {
							orderStateText.setText(jsonObject
									.getString("parentname"));
						}
						if (orderTimeText != null) {
							orderTimeText.setText(TimeUtil.formatTime(jsonObject
									.getString("releasetime")));
						}
						// The panel becomes visible only after every field is filled.
						// ShakeReceiver and a successful ignore hide it again.
						if (bottomLayout != null) {
							bottomLayout.setVisibility(View.VISIBLE);
						}
						if (phoneImage != null) {
							phoneImage.setVisibility(View.INVISIBLE);
						}
						if (orderHandleText != null) {
							orderHandleText
									.setBackgroundResource(R.drawable.shack_order_chuli1);
							orderHandleText.setText(getResources().getString(
									R.string.need_8));
						}
						if (orderButton != null) {
							orderButton.setText(getResources().getString(
									R.string.fast_get));
						}
						if (onlineImage != null) {
							onlineImage.setVisibility(View.INVISIBLE);
						}
						if (ignoreButton != null) {
							ignoreButton.setText(getResources().getString(
									R.string.lookout));
							ignoreButton.setVisibility(View.VISIBLE);
							ignoreButton
									.setBackgroundResource(R.drawable.need_ignor_s);
						}
					} else if (response.getCode() == ResultCode.TIMEOUT) {
						if (leftShakeImage != null) {
							leftShakeImage.setEnabled(true);
						}
						showDialog(getResources().getString(
								R.string.net_time_out), ToastState.LOAD_FAILURE);
					} else {
						if (leftShakeImage != null) {
							leftShakeImage.setEnabled(true);
						}
						int soundResolve = getResources().getIdentifier(
								"sound_shake_miss", "raw", getPackageName());
						soundPlayer = MediaPlayer.create(
								getApplicationContext(), soundResolve);
						soundPlayer.start();
						// For other result codes the server's "info" text is shown along with the
						// miss sound.
						showDialog(jsonObject.getString("info"),
								ToastState.LOAD_FAILURE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 101:
				try {
					JSONObject jsonObject = new JSONObject(response.getJson());
					String data = jsonObject.getString("data");
					String status = jsonObject.getString("status");
					// A non-empty data field together with a status other than "503" opens the
					// detail screen in state 3 for orderId, after the pending list is published.
					if (!data.equals("") && !status.equals("503")) {
						businessApp.setPendingList(orderList);
						orderButton.setEnabled(true);
						Intent intent = new Intent(SearchShakeLottery.this,
								NeedDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("state", 3);
						bundle.putString("did", orderId);
						intent.putExtras(bundle);
						startActivity(intent);
					}
					if (response.getCode() == ResultCode.OK) {

					} else if (response.getCode() == ResultCode.TIMEOUT) {
						orderButton.setEnabled(true);
						showDialog(getResources().getString(
								R.string.net_time_out), ToastState.LOAD_FAILURE);
					} else {

						// For result codes other than OK and TIMEOUT, the detail screen in state 3
						// is opened here as well.
						Intent intent = new Intent(SearchShakeLottery.this,
								NeedDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("state", 3);
						bundle.putString("did", orderId);
						intent.putExtras(bundle);
						startActivity(intent);
						orderButton.setEnabled(true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 102:
				try {
					ignoreButton.setEnabled(true);
					JSONObject jsonObject = new JSONObject(response.getJson());
					if (response.getCode() == ResultCode.OK) {
						// State 2 means this order is not added to orderList on the next shake or
						// on back.
						shakeState = 2;
						bottomLayout.setVisibility(View.INVISIBLE);
					} else if (response.getCode() == ResultCode.TIMEOUT) {
						showDialog(getResources().getString(
								R.string.net_time_out), ToastState.LOAD_FAILURE);
					} else {
						showDialog(jsonObject.getString("info"),
								ToastState.LOAD_FAILURE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}

		}
	}

	/**
	 * Built as a field initializer so it exists before onCreate shows the dialog in initViews.
	 */
	OnClickListener clickListener = new LotteryExitListener(this);

}
