/*
 * Displays one demand's details and lets the merchant act on it. The screen reads the entry mode
 * ("state") and demand id ("did") from the intent and requests the detail through
 * MerchantApiClient with request type 103. Each result comes back as a DemandHandler message whose
 * arg1 picks the case: 103 fills the views, stores the coordinates in BusinessApplication and
 * builds the map. The 101 and 104 results and the 500/600/700 updates rewrite the shared status,
 * currentState and ranking fields, which drive the clicks and exitPage. The XMPP listener is
 * registered in onCreate and removed in onDestroy.
 */
package com.mellalix.didi.business.center;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.R;
import com.mellalix.didi.business.base.BaseActivity;
import com.mellalix.didi.business.bean.DetailInfo;
import com.mellalix.didi.business.common.DialogHelper;
import com.mellalix.didi.business.common.NoDataHelper;
import com.mellalix.didi.business.common.ServiceIconHelper;
import com.mellalix.didi.business.common.MediaController;
import com.mellalix.didi.business.msgcenter.MsgCenter;
import com.mellalix.didi.business.network.ResponseCallback.Response;
import com.mellalix.didi.business.network.ResponseCallback.ResultCode;
import com.mellalix.didi.business.sound.VoiceLoadTask;
import com.mellalix.didi.business.util.DistanceFormatter;
import com.mellalix.didi.business.util.MapHelper;
import com.mellalix.didi.business.security.TimeUtil;
import com.mellalix.didi.business.view.LoadingToast.ToastState;
import com.mellalix.didi.business.xmpp.ChatRecord;
import com.mellalix.didi.business.xmpp.CycleLoading;
import com.mellalix.didi.business.xmpp.DemandManager;
import com.mellalix.didi.business.xmpp.PersonalChat;
import com.mellalix.didi.business.xmpp.XmppPrefs;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class NeedDetailActivity extends BaseActivity implements
		View.OnClickListener, MediaController.LoadingCallback {

	/**
	 * Static flag that other code can read: true from onStart until onPause, while this screen is
	 * in the foreground.
	 */
	public static boolean isForeground = false;

	private LinearLayout leftLayout;
	private LinearLayout rightLayout;
	private TextView titleText;
	private TextView inforText;
	

	private TextView labelText;

	private TextView actionText;

	private LinearLayout playLayout;
	private TextView stateText;
	private TextView timeText;
	 
    TextView voiceLengthText;
	private Button bottomButton;
	private TextView remarkText;

	private TextView remarkLabel;

	/**
	 * Filled from the detail response in case 103 and passed to PersonalChat as "didiInfor". It
	 * stays null until that response arrives, and the 500/600/700 handler cases return early while
	 * it is null.
	 */
	private DetailInfo demandInfo;
	/**
	 * Chat peer built in case 103 and passed to PersonalChat as "bean". Its id is the server's
	 * userid with "_1_dd@" and the XMPP service name appended.
	 */
	private ChatRecord chatUser;
	private ImageView logoImage;
	private ImageView  mapImage,grayNavIcon,imageView1;
 
	private ImageView onlineIcon;

	private ImageView phoneIcon;
	/**
	 * Plays the demand's voice clip. It is stopped in onPause, stopVoice and onDestroy, and set to
	 * null at the end of onDestroy.
	 */
	public MediaController helper = new MediaController();

	private String serviceId;
	String demandId;
	/**
	 * Server status of the demand as a string. The code branches on "1", "2", "3" and "5". It
	 * starts empty, so no click branch matches until the detail has loaded.
	 */
	private String status = "";
	private TextView logoNextText; 
	String voiceUrl = "";
	private ImageView timeIcon;

	String userId = "";
	private boolean isOwnDemand = false;

	/**
	 * Reset to -1 in onStart and set by setStatus (0, 2 or 3), or to 10 after a delete. exitPage
	 * broadcasts it only for -1, 0 or 2.
	 */
	private int currentState;

	/**
	 * Holds only the most recent request client. Every requestDemand call replaces it, and
	 * onDestroy cancels whichever one it holds.
	 */
	private MerchantApiClient requestTask;
	Handler uiHandler = new Handler();
	private LinearLayout expressLayout;
	private TextView addressText;
 
	private TextView directText;
	private MapView mapView;

	DemandHandler messageHandler;

	/**
	 * Taken from the "invisiable" intent extra. When true, the action buttons stay hidden and
	 * exitPage sends no broadcasts.
	 */
	private boolean isInvisible = false;
	
	/**
	 * Entry mode from the intent extra "state", from 1 to 4. It chooses the dialog text and
	 * bottom-button visibility, and later which broadcast or result is sent on exit or delete.
	 * Accepting while it is 2 moves it to 3.
	 */
	private int demandState;
	
	 
	private TextView leftButtonText;

	
	private TextView rightButtonText;

	private FrameLayout rightFrame;

	/**
	 * Server "ranking", compared only with "1". It is "1" when this merchant may call the user;
	 * after a claim it is set to "1" or "2" depending on the response.
	 */
	private String ranking;
	
	View.OnClickListener detailClickListener = new NeedDetailCloseListener(
			this);
	View.OnClickListener cancelClickListener = new NeedDetailClickListener(
			this);

	VoiceLoadTask voicePlayer;

	CycleLoading voiceLoading;

	/**
	 * Posted on uiHandler by stopLoadingAndRefresh. onDestroy clears uiHandler's callbacks, so a
	 * pending post does not run after destruction.
	 */
	Runnable refreshTask = new PlaybackProgressTask(this);

	MediaPlayer mediaPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initViews and initListeners dereference bottomButton and mapImage, which are looked up
		// here, so these lookups must come before any call to them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.need_detail);
		grayNavIcon=(ImageView) findViewById(R.id.id_graynav);
		imageView1=(ImageView) findViewById(R.id.imageview1t);
		expressLayout = (LinearLayout) findViewById(R.id.linear_express);
		addressText = (TextView) findViewById(R.id.express_address);
		directText = (TextView) findViewById(R.id.single_text);
 
		onlineIcon = (ImageView) findViewById(R.id.zaixian);
		phoneIcon = (ImageView) findViewById(R.id.dianhua);
		rightButtonText = (TextView) findViewById(R.id.need_detail_right_textview);
		leftButtonText = (TextView) findViewById(R.id.need_detail_left_textview);
		voiceLengthText = (TextView) findViewById(R.id.voiceLength1);
		labelText = (TextView) findViewById(R.id.need_text2);
		 
		voiceLoading = (CycleLoading) findViewById(R.id.voiceIco1);
		bottomButton = (Button) findViewById(R.id.needtail_bottom_button);
		mapImage = (ImageView) findViewById(R.id.bd_image_2);
		 
		// Created before super.initAll(), so the handler exists before the detail request can
		// deliver a result.
		messageHandler = new DemandHandler();
		
		super.initAll();
		DemandManager.getInstance().addListener(xmppListener);// 注册实时信息变化监听器
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Marks that nothing has changed since the screen became visible. exitPage reports this as
		// -1 when demandState is 1.
		currentState = -1;
		NeedDetailActivity.isForeground = true;// 标记该电话详情界面目前在前台
		 
	}

	@Override
	protected void onResume() {
		super.onResume();
		// mapView is created only in initMap after the detail loads, so it may still be null here.
		// The map needs these lifecycle calls forwarded.
		if (mapView != null) {
			mapView.onResume();
		}
 

	}

	 
	@Override
	protected void onPause() {
		super.onPause();
		if (mapView != null) {
			mapView.onPause();
		}
		helper.stop();
		NeedDetailActivity.isForeground = false;// 标记该电话详情界面目前不在前台

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		NoDataHelper.clearNoData(this);
		DemandManager.getInstance().removeListener(xmppListener);
		// Cancel the pending request and drop the handler messages before the views below are
		// cleared. Otherwise a late result would touch views that have been released.
		if (requestTask != null) {
			requestTask.cancel();
			requestTask = null;
		}

		if (messageHandler != null) {
			messageHandler.removeCallbacksAndMessages(null);
			messageHandler = null;
		}

		if (uiHandler != null) {
			uiHandler.removeCallbacksAndMessages(null);
			uiHandler = null;
		}

		if (mapView != null) {
			mapView.destroyDrawingCache();
			mapView.onDestroy();
			mapView = null;
		}
		// The rest releases drawables and bitmaps and nulls the view references. These views were
		// all looked up earlier, so they are assumed non-null here.
		stateText.setBackgroundResource(0);
		logoImage.setImageBitmap(null);
		logoImage.setBackgroundResource(0);
		leftLayout.setBackgroundColor(0);
		
		onlineIcon.setBackgroundResource(0);
		onlineIcon.setImageBitmap(null);
		onlineIcon.setBackgroundResource(0);
		onlineIcon = null;

		rightLayout.setBackgroundResource(0);
		
		phoneIcon.setBackgroundResource(0);
		phoneIcon.setImageBitmap(null);
		phoneIcon.setBackgroundResource(0);
		phoneIcon = null;
 
		mapImage.setImageBitmap(null);
		mapImage.setBackgroundResource(0);
		mapImage = null;
		addressText = null;
		 
	 
		bottomButton.setBackgroundResource(0);
		bottomButton = null;
	 
		voiceLengthText = null;
		inforText = null;
		leftLayout = null;
		leftButtonText = null;
		if (timeIcon != null) {
			timeIcon.setImageResource(0);
			timeIcon.setBackgroundResource(0);
			timeIcon = null;
		}

		if (expressLayout != null) {
			expressLayout.removeAllViews();
			expressLayout.setBackgroundResource(0);
			expressLayout = null;
		}

		 
		if (helper != null) {
			helper.stop();
			helper = null;
		}
		MapHelper.release();
		MapHelper.clear();
		demandInfo = null;
		chatUser = null;
		System.gc();
	}

	@Override
	public void initViews() {

		rightFrame = (FrameLayout) findViewById(R.id.need_framelayout_right);
		timeIcon = (ImageView) findViewById(R.id.imageView_time);	
		remarkLabel = (TextView) findViewById(R.id.need_text1);
	
		playLayout = (LinearLayout) findViewById(R.id.playBtn1);
		leftLayout = (LinearLayout) findViewById(R.id.need_detail_left);
		rightLayout = (LinearLayout) findViewById(R.id.need_detail_right);
		titleText = (TextView) findViewById(R.id.need_detail_title);
		inforText = (TextView) findViewById(R.id.need_detail_infor);
		logoNextText = (TextView) findViewById(R.id.need_detail_logo_next);
		stateText = (TextView) findViewById(R.id.need_detail_state);
		timeText = (TextView) findViewById(R.id.need_detail_time);
		remarkText = (TextView) findViewById(R.id.need_left1);
		logoImage = (ImageView) findViewById(R.id.need_detail_logo);

		// The extras must hold "did", because getString("did") is dereferenced directly.
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		demandState = bundle.getInt("state");
		demandId = bundle.getString("did").toString().trim();
 
		// States 1 and 4 mark the demand as not the merchant's own. States 2 and 3 mark it as
		// their own: state 2 shows the bottom close button and state 3 hides it. Each state shows
		// the dialog with detailClickListener and cancelClickListener.
		if (demandState == 1) {
			isOwnDemand = false;
			DialogHelper.show(
					this,
					detailClickListener,
					0,
					getResources().getString(R.string.need_1),
					null,
					null,
					cancelClickListener,
					getResources().getString(R.string.need_3));
		} else if (demandState == 2) {
			isOwnDemand = true;
			bottomButton.setVisibility(View.VISIBLE);
			DialogHelper.show(
					this,
					detailClickListener,
					0,
					getResources().getString(R.string.need_2),
					null,
					null,
					cancelClickListener,
					getResources().getString(R.string.need_3));
		} else if (demandState == 3) {
			isOwnDemand = true;
			bottomButton.setVisibility(View.GONE);
			DialogHelper.show(
					this,
					detailClickListener,
					0,
					getResources().getString(R.string.need_1),
					null,
					null,
					cancelClickListener,
					getResources().getString(R.string.need_3));
		} else if (demandState == 4) {
			isOwnDemand = false;
			DialogHelper.show(
					this,
					detailClickListener,
					0,
					getResources().getString(R.string.need_1),
					null,
					null,
					cancelClickListener,
					getResources().getString(R.string.need_3));
		}

		actionText = (TextView) findViewById(0);
		// The dialog view is hidden straight away. showStatus makes it visible again only when the
		// status text equals need_9.
		DialogHelper.getDialogView(this).setVisibility(View.GONE);

		isInvisible = intent.getBooleanExtra("invisiable", false);
		// Type 103 maps to getDemandDetail, and its result fills the whole screen in DemandHandler
		// case 103.
		requestDemand(103, demandId);// 获取需求详情
	}

	@Override
	public void initData() {

	}

	@Override
	public void initListeners() {
		rightLayout.setOnClickListener(this);
		leftLayout.setOnClickListener(this);
		playLayout.setOnClickListener(this);
		bottomButton.setOnClickListener(this);
		mapImage.setOnClickListener(this);
	}

	/*
	 * 监听返回按键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// exitPage sends the exit broadcast or result and finishes, before the default
			// back-key handling runs.
			exitPage();
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		if (vId == R.id.bd_image_2) {
			openMapRoute();
		} else if (vId == R.id.need_detail_right) {
			// 广播
			Intent intent = new Intent("demand_receive_action");
			intent.putExtra("state", true);
			NeedDetailActivity.this.sendBroadcast(intent);

			// The right panel calls the user only when ranking is "1" and status is "2" or "3".
			// With status "1" or "5" it deletes instead, and stays disabled until case 104 of
			// DemandHandler enables it again.
			if (status.equals("3") && ranking.equals("1") || status.equals("2")
					&& ranking.equals("1"))// 用户调用
			{
				stopVoice();
				callPhone();
			} else if (status.equals("1") || status.equals("5"))// 删除
			{
				rightLayout.setEnabled(false);
				requestDemand(104, demandId + "");
			}
		} else if (vId == R.id.needtail_bottom_button) {
			stopVoice();
			finish();
		} else if (vId == R.id.need_detail_left) {
			// 广播
			Intent intent = new Intent("demand_receive_action");
			intent.putExtra("state", true);
			NeedDetailActivity.this.sendBroadcast(intent);

			// With status "2" or "3" the left panel opens the chat; this needs the detail to have
			// loaded. With status "1" it claims the demand (type 101) and stays disabled until
			// case 101 enables it again.
			if (status.equals("3") || status.equals("2")) {// 进聊天界面
				stopVoice();
				if (demandInfo == null || chatUser == null || demandInfo == null) {
					return;
				}
				Intent toChatIntent = new Intent(NeedDetailActivity.this,
						PersonalChat.class);
				toChatIntent.putExtra("didiInfor", demandInfo);
				toChatIntent.putExtra("isfromdemand", true);// 从电话需求进入
				toChatIntent.putExtra("bean", chatUser);
				toChatIntent.putExtra("rangking", ranking);
				startActivity(toChatIntent);
			} else if (status.equals("1"))// 接单
			{
				leftLayout.setEnabled(false);
				requestDemand(101, demandId + "");
			}
		}
	}
	public void openMapRoute() {
		// The coordinates are the strings that case 103 stored. If either is null or empty, a
		// toast is shown and the camera does not move.
		if (BusinessApplication.latitude == null || BusinessApplication.longitude == null
				|| "".equals(BusinessApplication.latitude)
				|| "".equals(BusinessApplication.longitude)) {
			Toast.makeText(BusinessApplication.getInstance(),
					getResources().getString(R.string.need_100),Toast.LENGTH_SHORT).show();
			return;
		}
		LatLng latlng = new LatLng(Double.valueOf(BusinessApplication.latitude),
				Double.valueOf(BusinessApplication.longitude));
		MapHelper.moveToLatLng(latlng, mapView.getMap());// 移动到需求坐标

	}

	@Override
	public void stopLoading(Object arg0) {
		// The callback argument is expected to be a CycleLoading; any other type fails the cast
		// with ClassCastException.
		CycleLoading loading = (CycleLoading) arg0;
		loading.stopLoading();
	}

	@Override
	public void stopLoadingOnFailure(Object arg0) {
		CycleLoading loading = (CycleLoading) arg0;
		loading.stopLoading();
	}

	/**
	 * Milliseconds are rounded to whole seconds, shown as minutes and seconds of two digits. For
	 * example, 4600 gives "00:05", 12400 gives "00:12" and 75000 gives "01:15".
	 */
	public String formatDuration(int millSeconds) {
		float seconds = (float) millSeconds / 1000;
		int rounded = Math.round(seconds);
		return String.format("%02d:%02d", rounded / 60, rounded % 60);
	}

	@Override
	public void stopLoadingAndRefresh(Object arg0) {
		CycleLoading loading = (CycleLoading) arg0;
		// Despite the name, this starts the loading animation and posts refreshTask, which is a
		// PlaybackProgressTask.
		loading.startLoading();
		uiHandler.post(refreshTask);
	}

	/*
	 * 初始化地图
	 */
	private void initMap() {
		// Needs BusinessApplication.latitude and longitude to be numeric strings, as set by case
		// 103; otherwise Double.valueOf throws NumberFormatException. The map is centred on the
		// demand at zoom 15.6, and the distance marker is placed there.
		LatLng latLng = new LatLng(Double.valueOf(BusinessApplication.latitude),
				Double.valueOf(BusinessApplication.longitude));
		mapView = (MapView) findViewById(R.id.need_mMapView);
		MapHelper.initMapView(mapView, true, true);
		MapHelper.moveToLatLng(latLng, mapView.getMap());
		MapHelper.setZoom(15.6f, mapView.getMap());
		addDistanceMarker(latLng, mapView);
	}

	/*
	 * 添加距离标志物
	 */
	private void addDistanceMarker(LatLng latLng, MapView mapView) {
		// Renders a label view into a bitmap for the marker. The label is the juli string followed
		// by the formatted BusinessApplication.distance.
		View view = View.inflate(this, R.layout.need_bdmap_item, null);
		TextView tv = ((TextView) view.findViewById(R.id.tv_need_bdText));
		tv.setTextColor(Color.WHITE);
		tv.setText(getResources().getString(R.string.juli)
				+ DistanceFormatter.format(Float
						.valueOf(BusinessApplication.distance)));
		// Measuring with UNSPECIFIED gives the view its natural size, and layout applies that
		// size. Without both steps the view would have zero size and the drawing cache would have
		// nothing to draw.
		view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		MapHelper.addMarker(latLng.latitude, latLng.longitude,
				view.getDrawingCache(), mapView.getMap(), 0, true);
	}

	/*
	 * 请求需求详情及操作
	 */
	void requestDemand(int requestType, String did) {
		// A new client is made for each request, and the callback carries the request type. The
		// mapping is 101 claimDemand, 102 confirmOrder, 103/200/300 getDemandDetail and 104
		// deleteDemand. Actions use the send_info1 loading text and detail fetches use send_info;
		// any other type creates a client but sends nothing.
		requestTask = new MerchantApiClient(new NeedDetailResultCallback(this,
				requestType));
		requestTask.setActivity(NeedDetailActivity.this);
		if (requestType == 101) {
			requestTask
					.setLoadingText(getString(R.string.send_info1));
			requestTask.claimDemand(did);// 调用接单接口
		} else if (requestType == 102) {
			requestTask
					.setLoadingText(getString(R.string.send_info1));
			requestTask.confirmOrder(did);// 确认接单
		} else if (requestType == 103) {
			requestTask.setLoadingText(getString(R.string.send_info));
			requestTask.getDemandDetail(did);// 请求电话详情
		} else if (requestType == 104) {
			requestTask
					.setLoadingText(getString(R.string.send_info1));
			requestTask.deleteDemand(did);
		} else if (requestType == 200) {
			requestTask.setLoadingText(getString(R.string.send_info));
			requestTask.getDemandDetail(did);// 请求电话详情
		} else if (requestType == 300)
		{
			requestTask.setLoadingText(getString(R.string.send_info));
			requestTask.getDemandDetail(did);// 请求电话详情
		}

	}

	/*
	 * 停止播放声音
	 */
	private void stopVoice() {
		helper.stop();
	}

	@SuppressLint("HandlerLeak")
	class DemandHandler extends Handler {
		/**
		 * Runs on the thread whose Looper it was created on. The switch on msg.arg1 handles 101 to
		 * 104, 500, 600 and 700, and any other value does nothing.
		 */
		NeedDetailActivity outer = NeedDetailActivity.this;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.arg1) {
			case 101:
				try {
					// For cases 101 to 104, msg.obj must be a Response whose JSON body can be
					// parsed; a parse failure goes to the catch.
					Response response = (Response) msg.obj;
					JSONObject json = new JSONObject(response.getJson());

					String ordernumber = json.getString("data");
					String status = json.getString("status");

					// A JSON status of "503" skips the whole result. If "data" is "1", the claim
					// succeeded with ranking "1"; if the status is "0", the demand is shown as
					// cancelled; any other response also moves to status "2", but with ranking
					// "2".
					if (!status.equals("503")) {
						if (ordernumber.equals("1")) {
							showDialog(json.getString("info"),
									ToastState.LOAD_SUCCESS);
							ranking = "1";
							// Status "2" with currentState 0 is what exitPage later reports when
							// demandState is 1.
							setStatus("2", 0);
							showStatus(
									getResources()
											.getString(R.string.need_10),
									R.drawable.shack_order_chuli12);
							// An own demand in mode 2 becomes mode 3: the bottom button is hidden,
							// and on exit the state-4 and shake broadcasts are sent.
							if (demandState == 2) {
								actionText
										.setText(getResources()
												.getString(R.string.need_1));
								bottomButton.setVisibility(View.GONE);
								demandState = 3;
							}
							new NeedDetailWenxinThread(this).start();

						} else if (status.equals("0")) {
							// Status "5" with currentState 2 marks the demand as cancelled, which
							// leaves only the remove action on the right panel.
							setStatus("5", 2);
							showCancelledState();
							if (demandState == 2) {
								actionText
										.setText(getResources()
												.getString(R.string.need_1));
								bottomButton.setVisibility(View.GONE);
								demandState = 3;
							}
						} else {
							showDialog(json.getString("info"),
									ToastState.LOAD_SUCCESS);
							ranking = "2";
							setStatus("2", 0);
							showStatus(
									getResources()
											.getString(R.string.need_10),
									R.drawable.shack_order_chuli12);
							if (demandState == 2) {
								actionText
										.setText(getResources()
												.getString(R.string.need_1));
								bottomButton.setVisibility(View.GONE);
								demandState = 3;
							}
							new NeedDetailWenxinSendThread(this).start();
						}
					}

					if (response.getCode() == ResultCode.TIMEOUT) {
						showDialog(getResources().getString(
								R.string.need_5),
								ToastState.LOAD_FAILURE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Enabled again whatever the outcome, because onClick disabled the left panel when
				// it sent the claim.
				leftLayout.setEnabled(true);
				break;
			case 102:
				try {
					Response response = (Response) msg.obj;
					JSONObject json = new JSONObject(response.getJson());
					if (response.getCode() == ResultCode.OK) {

						BusinessCenterBean businessBean = BusinessApplication
								.getInstance().getBusinessInfo();
						// The stored order count is raised by one only when it is non-empty; for
						// example, "7" becomes "8" and is saved as both the order number and the
						// grab order number. The user number is taken from the response's "data".
						if (!businessBean.getOrderNum().equals("")) {
							int num = Integer.parseInt(businessBean
									.getOrderNum());
							num++;
							String data = json.getString("data");
							businessBean.setOrderNum(num + "");// 更新订单数
							businessBean.setGrabOrderNum(num + "");
							businessBean.setUserNum(data + "");
							BusinessApplication.getInstance().saveBusinessInfo(
									businessBean);
						}

						stopVoice();
						 Intent		intent = new Intent(NeedDetailActivity.this,
									OrderList.class);

						startActivity(intent);
						// Own demands report state 5 and others report state 1 to the list screen
						// on com.mellalix.didi.business.view.broadcast.
						if (isOwnDemand) {
							sendStateBroadcast(5);
						} else {
							sendStateBroadcast(1);
						}
					} else if (response.getCode() == ResultCode.TIMEOUT) {
						showDialog(getResources().getString(
								R.string.need_5),
								ToastState.LOAD_FAILURE);
					} else {
						showDialog(json.getString("info"),
								ToastState.LOAD_FAILURE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 103:// 获取详细数据
				try {
					Response response = (Response) msg.obj;
					JSONObject json = new JSONObject(response.getJson());
					Log.e("ccc", "---getJsonStr----" + response.getJson());
					if (response.getCode() == ResultCode.OK) {
						
						timeIcon.setVisibility(View.VISIBLE);
						grayNavIcon.setVisibility(View.VISIBLE);
						imageView1.setVisibility(View.VISIBLE);
						
						demandInfo = new DetailInfo();
						JSONObject data = json.getJSONObject("data");
						ranking = data.getString("ranking");
						String distance = data.getString("distance");
						// The formatted distance is stored through setStatus on DetailInfo, and
						// the demand status goes into setMode.
						demandInfo
								.setStatus(DistanceFormatter.format(Float
										.valueOf(distance)));
						status = data.getString("status");
						chatUser = new ChatRecord();
						demandInfo.setMode(status);
						String label = data.getString("label");
						if (label != null && !"".equals(label)
								&& !"null".equals(label)) {
							labelText.setVisibility(View.VISIBLE);
							labelText.setText("服务类型:" + label);
						}
						// The server's "username" is kept as the DetailInfo type, and callPhone
						// dials it.
						String type = data.getString("username");
						String username = data.getString("nickname");

						demandInfo.setType(type);
						// The nickname is used if present. Otherwise a username of 11 or more
						// characters is masked as its first three characters, need_7, then
						// characters 7 to 10; for example, "ABCDEFGHIJK" becomes "ABC" + need_7 +
						// "HIJK". If neither applies, need_6 is used. The same text goes into
						// demandInfo, chatUser and the title.
						if (!username.equals("") && !username.equals("null")
								&& username != null) {
							demandInfo.setName(username);
							chatUser.setUserName(username);
							titleText.setText(username);
						} else if (!type.equals("null") && !type.equals("")
								&& type != null && type.length()>=11) {
							String top = type.substring(0, 3);
							String bottom = type.substring(7, 11);
							demandInfo.setName(top
									+ getResources()
											.getString(R.string.need_7)
									+ bottom);
							chatUser.setUserName(top
									+ getResources()
											.getString(R.string.need_7)
									+ bottom);
							titleText.setText(top
									+ getResources()
											.getString(R.string.need_7)
									+ bottom);
						} else {
							demandInfo.setName(getResources().getString(
									R.string.need_6));
							chatUser.setUserName(getResources()
									.getString(R.string.need_6));
							titleText.setText(getResources()
									.getString(R.string.need_6));
						}

						String servicename = data.getString("servicename");
						String parentname = data.getString("parentname");
						String time = data.getString("releasetime");

						serviceId = data.getString("sid");

						// initMap, addDistanceMarker and openMapRoute read these shared statics,
						// so they must be set before initMap is called below.
						BusinessApplication.longitude = data.getString("longitude");
						BusinessApplication.latitude = data.getString("latitude");
						BusinessApplication.distance = data.getString("distance");
						rightFrame.setVisibility(View.VISIBLE);
						inforText.setText(servicename);
						logoNextText.setText(parentname);
						String formatTime = TimeUtil.format(data
								.getString("releasetime"));
						timeText.setText(formatTime);

						voiceUrl = data.getString("voice");
						// When the voice field is absent or the string "null", the play button is
						// hidden. Otherwise the clip is loaded and the play click listener from
						// initListeners is replaced.
						if (voiceUrl.equals("null") || voiceUrl == null
								|| voiceUrl.equals("")) {
							playLayout.setVisibility(View.GONE);
						} else {
							playLayout.setVisibility(View.VISIBLE);
							voicePlayer = new VoiceLoadTask(voiceLengthText,
									voiceLoading, getResources());
							voicePlayer.execute(voiceUrl);
							playLayout.setOnClickListener(new NeedDetailPlayClickListener(this));// 播放
						}
						demandId = data.getString("did");
						userId = data.getString("userid");// 用户ID

						// These DetailInfo fields are filled with the values shown, which is how
						// PersonalChat receives them: address holds the service name, phone the
						// parent name, detail the sid and remark the did.
						demandInfo.setAddress(servicename);
						demandInfo.setPhone(parentname);
						demandInfo.setTime(time);
						demandInfo.setDetail(serviceId);
						demandInfo.setRemark(demandId);

						chatUser.setContent(demandId);
						String servicename1 = XmppPrefs
								.getServiceName(app);

						chatUser.setUserId(userId + "_1_dd" + "@"
								+ servicename1);
						String photo = data.getString("photo");
						chatUser.setAvatarUrl(photo);

						// The map is created only here, so mapView stays null until a detail
						// response succeeds.
						initMap();
						mapView.setVisibility(View.VISIBLE);
						mapImage.setVisibility(View.VISIBLE);

						if (status.equals("1")) {
							stateText
									.setText(getResources().getString(
											R.string.need_8));
							DialogHelper.getDialogView(
									NeedDetailActivity.this).setVisibility(
									View.GONE);
							stateText
									.setBackgroundResource(R.drawable.shack_order_chuli1);
						} else if (status.equals("3")) {
							showStatus(getResources()
									.getString(R.string.need_9),
									R.drawable.shack_order_chuli3);
						} else if (status.equals("2")) {
							showStatus(getResources()
									.getString(R.string.need_10),
									R.drawable.shack_order_chuli12);
						} else if (status.equals("5")) {
							showCancelledState();
						}
						leftLayout.setVisibility(View.VISIBLE);// 设置左侧按钮可见
						rightLayout.setVisibility(View.VISIBLE);
						
					 
						remarkLabel.setText(getResources().getString(
								R.string.need_11));
						String mark = data.getString("remark");
						if (mark == null || mark.equals("") || mark.equals("null")) {
							remarkText.setVisibility(View.GONE);//视图不可见,还不占位置
							remarkLabel.setVisibility(View.GONE);
						} else {
							remarkText.setText(data.getString("remark"));
						}

						if (data.getString("isdirect").equals("1")) {
							directText.setVisibility(View.VISIBLE);
						}

						String location = data.getString("location");
						if (location == null || "".equals(location)
								|| "null".equals(location)) {
							addressText.setText("未填写");
						} else {
							addressText.setText(location);
						}
						expressLayout.setVisibility(View.VISIBLE);

						logoImage
								.setBackgroundResource(ServiceIconHelper
										.getServiceIcon(serviceId));

						 
						rightLayout.setVisibility(View.VISIBLE);// 右侧按钮可见
						// When the demand is accepted but ranking is not "1", this merchant cannot
						// call, so the right panel is hidden. isInvisible then hides both panels
						// in any state.
						if (!ranking.equals("1") && status.equals("2")) {
							rightFrame.setVisibility(View.GONE);
							rightLayout.setVisibility(View.INVISIBLE);
						}
						leftLayout.setVisibility(View.VISIBLE);
						if (isInvisible) {
							leftLayout.setVisibility(View.INVISIBLE);
							rightLayout.setVisibility(View.INVISIBLE);
							leftButtonText.setVisibility(View.INVISIBLE);
						}
						NoDataHelper.hideNoData(NeedDetailActivity.this);
					} else if (response.getCode() == ResultCode.TIMEOUT) {
						showDialog(getResources().getString(
								R.string.need_5),
								ToastState.LOAD_FAILURE);// 提示超时

						// A timeout or an error code leaves an empty screen, and the no-data view
						// is shown; a JSON failure in the catch does the same.
						NoDataHelper.showNoData(NeedDetailActivity.this, 0);
					} else {
						NoDataHelper.showNoData(NeedDetailActivity.this, 0);
						showDialog(json.getString("info"),
								ToastState.LOAD_FAILURE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					NoDataHelper.showNoData(NeedDetailActivity.this, 0);
				}
				break;
			case 104:
				try {
					Response response = (Response) msg.obj;
					JSONObject json = new JSONObject(response.getJson());
					if (response.getCode() == ResultCode.OK) {

						stopVoice();
						// 10 matches none of the values that exitPage broadcasts for.
						currentState = 10;
						// With status "1", entry modes 1 and 2 tell their list screens through
						// different actions and finish. With status "5", mode 4 returns isdelete=1
						// as the result; modes 1 and 3 first remove the message from MsgCenter and
						// then broadcast.
						if (status.equals("1")) {
							if (demandState == 1) {
								sendBroadcastAndFinish("state", 1,
										"com.mellalix.didi.business.view.broadcast");

							} else if (demandState == 2) {
								sendBroadcastAndFinish("isdelete", 2,
										"com.mellalix.didi.business.view.shake.broadcast");
							}
						} else if (status.equals("5")) {// 如果是已取消状态
							showDialog(getResources().getString(
									R.string.need_4),
									ToastState.LOAD_SUCCESS);
							if (demandState == 4) {
								Intent intent = new Intent();
								intent.putExtra("isdelete", 1);
								setResult(RESULT_OK, intent);
								finish();
							} else {

								MsgCenter.getInstance().removeMsg(demandId,
										userId, demandId);

								if (demandState == 1) {
									sendBroadcastAndFinish("state", 1,
											"com.mellalix.didi.business.view.broadcast");
								} else if (demandState == 3) {
									sendBroadcastAndFinish("isdelete", 2,
											"com.mellalix.didi.business.view.shake.broadcast");
								}
							}
						}
					} else if (response.getCode() == ResultCode.TIMEOUT) {
						showDialog(getResources().getString(
								R.string.need_5),
								ToastState.LOAD_FAILURE);
					} else {
						showDialog(json.getString("info"),
								ToastState.LOAD_FAILURE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Enabled again whatever the outcome, because onClick disabled the right panel
				// when it sent the delete.
				rightLayout.setEnabled(true);
				break;
			case 500:// 已响应
				// setStatus dereferences demandInfo, so these update messages are dropped until
				// the detail has loaded.
				if (demandInfo == null) {
					return;
				}
				setStatus("3", 3);
				showStatus(getResources().getString(R.string.need_9),
						R.drawable.shack_order_chuli3);
				break;
			case 600:// 已接受
				if (demandInfo == null) {
					return;
				}
				setStatus("2", 0);
				showStatus(getResources().getString(R.string.need_10),
						R.drawable.shack_order_chuli12);
				if (demandState == 2) {
					actionText
							.setText(getResources().getString(R.string.need_1));
					bottomButton.setVisibility(View.GONE);
					demandState = 3;
				}
				break;
			case 700:// 已取消
				if (demandInfo == null) {
					return;
				}
				setStatus("5", 2);
				showCancelledState();
				break;
			default:
				break;
			}
		}
	}

	/*
	 * 设置状态
	 */
	private void setStatus(String typeStatus, int state) {
		// Keeps status, currentState and demandInfo's mode in step. demandInfo must be non-null.
		status = typeStatus;
		currentState = state;
		demandInfo.setMode(typeStatus);
	}

	final void exitPage() {
		// With isInvisible, no broadcast or result is sent. Mode 1 reports currentState only for
		// -1, 0 or 2. Mode 3 sends state 4 with demandInfo and then the shake isdelete broadcast.
		// Mode 4 returns isdelete=0 as the activity result.
		if (demandState != 4 && !isInvisible) {
			if (demandState == 1) {
				if (currentState == 0 || currentState == 2) {
					sendStateBroadcast(currentState);
				} else if (currentState == -1) {
					sendStateBroadcast(-1);
				}
			}

			if (demandState == 3) {
				Intent intent = new Intent();
				intent.putExtra("state", 4);
				intent.setAction("com.mellalix.didi.business.view.broadcast");
				intent.putExtra("didiInfor", demandInfo);
				NeedDetailActivity.this.sendBroadcast(intent);
				sendBroadcastAndFinish("isdelete", 2,
						"com.mellalix.didi.business.view.shake.broadcast");
			}
		} else if (demandState == 4) { // 在处理
			Intent intent = new Intent();
			intent.putExtra("isdelete", 0);
			setResult(RESULT_OK, intent);
			this.finish();
		}

		// Whatever branch ran, the voice is stopped and the screen finishes.
		stopVoice();
		finish();
	}

	/*
	 * 需求取消状态
	 */
	private void showCancelledState() {
		// The left panel becomes a disabled grey button. The right panel becomes the remove
		// button, and tapping it with status "5" sends the delete request.
		stateText.setText(getResources().getString(R.string.need_101));
		stateText.setBackgroundResource(R.drawable.shack_order_chuli4);
		leftLayout.setEnabled(false);
		leftLayout.setBackgroundColor(getResources().getColor(
				R.color.need_gray));
		leftLayout.setBackgroundResource(R.drawable.cancel_need_td_s);
		leftButtonText.setText(getResources().getString(R.string.need_102));
		leftButtonText.setTextColor(getResources().getColor(R.color.bbb));
		rightFrame.setVisibility(View.VISIBLE);
		rightButtonText.setText(getResources().getString(R.string.remove));
		onlineIcon.setVisibility(View.GONE);
		rightLayout.setBackgroundResource(R.drawable.need_ignor_s);
		rightLayout.setVisibility(View.VISIBLE);

		DialogHelper.getDialogView(this).setVisibility(View.GONE);

		phoneIcon.setBackgroundResource(R.drawable.delete_icon);
		phoneIcon.setVisibility(View.VISIBLE);
	}

	/*
	 * 发送广播
	 */
	private void sendStateBroadcast(int state) {
		Intent intent = new Intent();
		intent.putExtra("state", state);
		// Receivers get the entry-derived state together with the demand id and the current status
		// string.
		intent.putExtra("did", demandId);// 需求ID
		intent.putExtra("mstatus", status);
		intent.setAction("com.mellalix.didi.business.view.broadcast");
		NeedDetailActivity.this.sendBroadcast(intent);
	}

	private void sendBroadcastAndFinish(String key, int state, String action) {
		Intent intent = new Intent();
		// State 1 is sent as the int 1 and state 2 as the boolean true under the key; any other
		// value adds no extra. The screen then finishes.
		if (state == 1) {
			intent.putExtra(key, state);
		} else if (state == 2) {
			intent.putExtra(key, true);
		}
		intent.setAction(action);
		NeedDetailActivity.this.sendBroadcast(intent);
		finish();
	}

	/*
	 * 打电话
	 */
	@SuppressLint("NewApi")
	private void callPhone() {
		// Opens the dialer, prefilled with the username stored as the DetailInfo type in case 103;
		// the call is not placed directly.
		startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
				+ demandInfo.getType())));

	}

	/*
	 * 显示各种状态
	 */
	private void showStatus(String status, int background) {
		// The status text is compared with the need_9 and need_10 strings to show or hide the
		// dialog view. The right panel becomes a call button only when ranking is "1" and
		// isInvisible is false; otherwise its frame is hidden.
		stateText.setText(status);
		stateText.setBackgroundResource(background);
		leftButtonText.setText(getResources().getString(R.string.need_103));
		leftButtonText.setTextColor(getResources().getColor(R.color.white));
		onlineIcon.setBackgroundResource(R.drawable.zaixian_ico);
		onlineIcon.setVisibility(View.VISIBLE);
		if (status.equals(getResources().getString(R.string.need_9))) {
			DialogHelper.getDialogView(NeedDetailActivity.this).setVisibility(
					View.VISIBLE);
		} else if (status.equals(getResources().getString(R.string.need_10))) {
			DialogHelper.getDialogView(NeedDetailActivity.this).setVisibility(
					View.GONE);
		}

		if (!isInvisible && ranking.equals("1")) {
			rightButtonText.setText(getResources().getString(R.string.need_104));
			rightLayout.setBackgroundResource(R.drawable.tel_s);
			rightLayout.setVisibility(View.VISIBLE);
			rightFrame.setVisibility(View.VISIBLE);
			phoneIcon.setBackgroundResource(R.drawable.dianhua_ico);
			phoneIcon.setVisibility(View.VISIBLE);
		} else {
			rightFrame.setVisibility(View.GONE);
		}
	}

	/**
	 * Built at field initialisation with a reference to this activity. It is registered with
	 * DemandManager in onCreate and removed in onDestroy.
	 */
	DemandManager.DemandListener xmppListener = new NeedDetailXmppListener(this);
}
