/*
 * Settings hub screen whose rows open sub-screens for notifications, about, feedback and account,
 * open a share popup, run a version check, or log out. Creating the screen starts the sound reader
 * service. initData registers it with MsgCenter, and onDestroy unregisters it and cancels any
 * pending version request. Results reach the UI through ResultHandler, keyed by arg1: 0 parses a
 * version-check Response, and 2 to 4 build share toasts from the platform name in msg.obj. A
 * received SystemBeanMsg with code2 100 reveals the update row.
 */
package com.mellalix.didi.business.center;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.mellalix.didi.business.ActivityStack;
import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.R;
import com.mellalix.didi.business.base.BaseActivity;
import com.mellalix.didi.business.common.DialogHelper;
import com.mellalix.didi.business.common.LocationService;
import com.mellalix.didi.business.msgcenter.Msg;
import com.mellalix.didi.business.msgcenter.MsgCenter;
import com.mellalix.didi.business.msgcenter.SystemBeanMsg;
import com.mellalix.didi.business.network.ResponseCallback.Response;
import com.mellalix.didi.business.network.ResponseCallback.ResultCode;
import com.mellalix.didi.business.sound.SoundReadPlayerService;
import com.mellalix.didi.business.view.AlreadyNewDialog;
import com.mellalix.didi.business.view.MenuPopupWindow;
import com.mellalix.didi.business.view.ConfirmDialog;
import com.mellalix.didi.business.view.LoadingDialog;
import com.mellalix.didi.business.view.LoadingToast;
import com.mellalix.didi.business.view.SharePopupWindow;

import org.json.JSONException;
import org.json.JSONObject;

public class Setting extends BaseActivity implements
		android.view.View.OnClickListener, MsgCenter.MsgListener {

	private RelativeLayout personalCenterLayout;
	private LinearLayout translucenceLayout;
	private RelativeLayout xianxiLayout, guanyuLayout, yijianLayout,
			updateDot, adLayout, accountLayout;
	private Button logoutButton;
	private TextView needText;

	private LoadingDialog loadingDialog;
	private SharePopupWindow translucenceDialog;
	/**
	 * Process-wide MsgCenter singleton. This screen becomes a listener in initData and stops being
	 * one in onDestroy.
	 */
	private MsgCenter msgCenter = MsgCenter.getInstance();
	/**
	 * Created in initData, so it is null before then; onPause checks for that.
	 */
	Setting.ResultHandler resultHandler;
	BusinessApplication app = BusinessApplication.getInstance();
	/**
	 * Holds the latest version-check client only, so that onDestroy can cancel it. Each tap on the
	 * update row replaces it.
	 */
	private MerchantApiClient sendTask;
	/**
	 * Time of the last accepted logout tap, used to drop taps that come less than 500 ms later.
	 */
	private long lastClickTime = 0;
	private boolean clickEnabled = true;
	Context context;

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		context = this;
		super.initAll();
		Intent intent = new Intent();
		// startService on a service that is already running only delivers another start command,
		// so reopening this screen does not create a second player service.
		intent.setClass(getApplicationContext(), SoundReadPlayerService.class);
		startService(intent);
	}

	@Override
	public void initViews() {
		personalCenterLayout = (RelativeLayout) findViewById(R.id.rlPersonalSettingCenter);
		translucenceLayout = (LinearLayout) findViewById(R.id.llPSCTranslucence);
		logoutButton = (Button) findViewById(R.id.preferential_detail_check_all_comment);
		accountLayout = (RelativeLayout) findViewById(R.id.relativeLayout0);
		xianxiLayout = (RelativeLayout) findViewById(R.id.relativeLayout1);
		guanyuLayout = (RelativeLayout) findViewById(R.id.relativeLayout2);
		yijianLayout = (RelativeLayout) findViewById(R.id.relativeLayout3);
		updateDot = (RelativeLayout) findViewById(R.id.relativeLayout4);
		adLayout = (RelativeLayout) findViewById(R.id.relativeLayout6);
		needText = (TextView) findViewById(R.id.setting_need);
		needText.setText(getString(R.string.xuqiuhexiaoxi));
		// Every row routes to this class's onClick. The logout button gets the same listener in
		// initListeners.
		accountLayout.setOnClickListener(this);
		xianxiLayout.setOnClickListener(this);
		guanyuLayout.setOnClickListener(this);
		yijianLayout.setOnClickListener(this);
		updateDot.setOnClickListener(this);
		adLayout.setOnClickListener(this);
	}

	@Override
	public void initData() {
		DialogHelper.initTitleBar(this, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		}, 0, getString(R.string.setting), null, null, null, null);

		// ShareSDK is initialised with the application key before the share popup built in onClick
		// can be used.
		ShareSDK.initSDK(context, "YOUR_SHARESDK_APP_KEY");

		// Paired with removeListener in onDestroy so that onMsgChanged never runs against a
		// destroyed screen.
		msgCenter.addListener(this);
		// The no-argument Handler binds to the current thread's Looper, and onCreate runs on the
		// main thread, so handleMessage can touch views.
		resultHandler = new Setting.ResultHandler();
	}

	@Override
	public void initListeners() {
		logoutButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.preferential_detail_check_all_comment) {
			// Debounce: after an accepted tap at 1000 ms, a tap at 1300 ms is dropped.
			// lastClickTime stays at 1000, so a tap at 1600 ms (600 ms later) goes through.
			long now = System.currentTimeMillis();
			if (now - lastClickTime < 500) {
				return;
			}
			lastClickTime = now;
			BusinessApplication.getInstance().setFirstUploadFlag(true);
			ActivityStack.logout(context, true, null);
			// After logout the location tracking service is stopped as well.
			stopService(new Intent(Setting.this, LocationService.class));
		} else if (id == R.id.relativeLayout1) {// while the xianxi button is
												// clicked
			startActivity(new Intent(Setting.this, SettingXianxi.class));

		} else if (id == R.id.relativeLayout3) {

			Intent intent = new Intent(this, SettingYijian.class);
			// State 2 puts SettingYijian into feedback mode, with the 70-character count and the
			// three tips shown.
			intent.putExtra("state", 2);
			startActivity(intent);
		} else if (id == R.id.relativeLayout4) {
			// The 0 is passed to SettingResultCallback with the request. ResultHandler's case 0 is
			// the branch that parses a version-check Response.
			sendRequest(0);
		} else if (id == R.id.relativeLayout2) {
			startActivity(new Intent(this, SettingGuanyu.class));
		} else if (id == R.id.relativeLayout6) {
			// The popup is built on first use and then reused. Its six menu callbacks are field
			// initialisers, so they already exist by the time any click arrives.
			if (translucenceDialog == null) {
				translucenceDialog = new SharePopupWindow(this,
						personalCenterLayout, translucenceLayout,
						translucenceCallback1, translucenceCallback2,
						translucenceCallback3, translucenceCallback4,
						translucenceCallback5, translucenceCallback6);
			}
			translucenceDialog.showAtCenter();
		} else if (id == R.id.yuying_bobao) {
			startActivity(new Intent(this, SettingGuanyu.class));
		} else if (id == R.id.relativeLayout0) {
			startActivity(new Intent(Setting.this, PersonalSettingAccount.class));
		}

	}

	/** override back press to finish the activity **/
	@Override
	public void onBackPressed() {
		// Reports status 200 under key -23 on leaving. A successful version check reports 100
		// under the same key.
		msgCenter.setStatus(200, String.valueOf(-23));
		finish();
		super.onBackPressed();
	}

	private void sendRequest(int message) {
		// A new client is made on each call and the reference to the previous one is dropped, so
		// only the newest request can be cancelled in onDestroy.
		sendTask = new MerchantApiClient(new SettingResultCallback(this,
				message));
		sendTask.setActivity(this);
		sendTask.setMessage(getString(R.string.send_info));
		sendTask.checkVersion(
				BusinessApplication.getInstance().getVersionName(), true);
	}

	private void showUpdateDialog(String url, String info) {
		// The update button hands the download url to DownloadClickListener2. The "next time"
		// button goes to NoOpClickListener.
		new ConfirmDialog(context,
				getString(R.string.edition_update),
				info,
				getString(R.string.update),
				new DownloadClickListener2(this, url),
				getString(R.string.xiacizaishuo),
				new NoOpClickListener(this));

	}

	@Override
	protected void onDestroy() {// Called when the activity is destroyed
		super.onDestroy();
		msgCenter.removeListener(this);
		if (sendTask != null) {
			// Cancelling stops a version check that is still in flight when the screen goes away.
			sendTask.cancel();
			sendTask = null;
		}
	}

	/**
	 * Runs on the main thread and turns arg1-coded messages into dialogs and toasts.
	 */
	class ResultHandler extends Handler {// result handler
		@Override
		public void handleMessage(Message msg) {
			// Every message, whatever its arg1, first closes the loading dialog and clears the
			// reference, so showLoadingDialog always builds a fresh one.
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
			switch (msg.arg1) {
			case 2:
				// String.valueOf turns a null obj into "null". getShareName returns null for that
				// and for any platform outside its four, so no toast appears in those cases.
				if (getShareName(String.valueOf(msg.obj)) != null) {
					showDialog(getShareName(String.valueOf(msg.obj))
							+ getString(R.string.fenxiang),
							LoadingToast.ToastState.LOAD_SUCCESS);
				}
				break;
			case 3:
				if (getShareName(String.valueOf(msg.obj)) != null) {
					showDialog(getShareName(String.valueOf(msg.obj))
							+ getString(R.string.pingtaixia),
							LoadingToast.ToastState.LOAD_FAILURE);
				}
				break;
			case 4:
				if (getShareName(String.valueOf(msg.obj)) != null) {
					showDialog(getString(R.string.quxiao)
							+ getShareName(String.valueOf(msg.obj))
							+ getString(R.string.xiadefenxiang),
							LoadingToast.ToastState.LOAD_FAILURE);
				}
				break;
			case 0:
				// Only Response objects are handled; any other obj under arg1 0 is ignored.
				if (msg.obj instanceof Response) {
					Response response = (Response) msg.obj;
					try {
						JSONObject jsonObject = new JSONObject(
								response.getJson());
						if (response.getCode() == ResultCode.OK) {
							msgCenter.setStatus(100, String.valueOf(-23));
							// Compares the server's "info" with the installed version name. For
							// example, installed "1.2" and info "1.3" saves "1.3" and offers the
							// update from data.url with data.intro as text, while info "1.2" shows
							// nothing.
							if (!jsonObject.getString("info").equals(
									BusinessApplication.getInstance()
											.getVersionName())) {
								app.saveVersionNumber(jsonObject
										.getString("info"));
								JSONObject child = jsonObject
										.getJSONObject("data");
								String url = child.getString("url");
								String info = child.getString("intro");
								showUpdateDialog(url, info);
							}
						} else if (response.getCode() == ResultCode.FAILED) {
							// On FAILED the already-newest dialog is shown. Its button listener
							// adds no action of its own.
							new AlreadyNewDialog(
									context,getString(R.string.edition_update),getString(R.string.already_new),getString(R.string.i_know),true,new View.OnClickListener() {
										
										@Override
										public void onClick(View arg0) {
											
										}
									});
						} else if (response.getCode() == ResultCode.TIMEOUT) {
							showDialog(getString(R.string.net_time_out),
									LoadingToast.ToastState.LOAD_FAILURE);
						} else {
							// Any other result code shows the server's own "info" text.
							showDialog(jsonObject.getString("info"),
									LoadingToast.ToastState.LOAD_FAILURE);
						}
					} catch (JSONException e) {
						showDialog(getString(R.string.net_exception),
								LoadingToast.ToastState.LOAD_FAILURE);
					}
				}
				break;
			}
		}
	}

	/**
	 * Replaces the stored dialog reference; ResultHandler dismisses it on the next message.
	 */
	final void showLoadingDialog() {
		loadingDialog = new LoadingDialog(context,
				getString(R.string.share_ing));
		loadingDialog.show();
	}

	/**
	 * The six menu listeners are passed to SharePopupWindow in this order. Each one holds this
	 * activity.
	 */
	MenuPopupWindow.MenuItemListener translucenceCallback1 = new WechatShareListener(this);

	MenuPopupWindow.MenuItemListener translucenceCallback2 = new QqShareListener(this);

	MenuPopupWindow.MenuItemListener translucenceCallback3 = new SinaWeiboShareListener(this);

	MenuPopupWindow.MenuItemListener translucenceCallback4 = new QzoneShareListener(this);

	MenuPopupWindow.MenuItemListener translucenceCallback5 = new WechatMomentsShareListener(this);

	MenuPopupWindow.MenuItemListener translucenceCallback6 = new SmsShareListener(this);

	/**
	 * share Callback
	 **/
	PlatformActionListener shareListener = new SharePlatformListener(this);

	@Override
	protected void onPause() {// Called when the system is about to start
								// resuming another activity
		if (resultHandler != null) {
			// arg1 -23 matches no case, so the only effect of this message is closing any open
			// loading dialog once the handler gets to it.
			Message message = resultHandler.obtainMessage();
			message.arg1 = -23;
			resultHandler.sendMessage(message);
		}
		super.onPause();
	}

	@Override
	public void onMsgChanged(Msg msg,
			com.mellalix.didi.business.msgcenter.MsgCenter.MsgListener.MsgAction action) {
		// Only received SystemBeanMsg notifications are considered; other message types and
		// actions are ignored.
		if (msg instanceof SystemBeanMsg
				&& action.equals(MsgCenter.MsgListener.MsgAction.RECEIVE_MSG)) {// Notification of
															// message is
															// received
			SystemBeanMsg newMsg = (SystemBeanMsg) msg;
			if (newMsg.getCode2() == 100) {
				// The row is only ever made visible here, never hidden again.
				updateDot.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Maps the four platform names to localised labels and returns null for any other name. name
	 * must not be null, because equals is called on it.
	 */
	public static String getShareName(String name) {
		if (name.equals("SinaWeibo")) {
			return BusinessApplication.getInstance().getApplicationContext()
					.getString(R.string.weibo_text);
		} else if (name.equals("Wechat")) {
			return BusinessApplication.getInstance().getApplicationContext()
					.getString(R.string.wechat_text);
		} else if (name.equals("WechatMoments")) {
			return BusinessApplication.getInstance().getApplicationContext()
					.getString(R.string.wechat_moments_text);
		} else if (name.equals("QQ")) {
			return BusinessApplication.getInstance().getApplicationContext()
					.getString(R.string.qq_text);
		}
		return null;
	}
}
