/*
 * Drives the merchant's main screen: a two-page pager holding a demand list (page 0) and a
 * message-center list (page 1), plus a popup profile panel filled from the cached business info.
 * Demand data arrives through MerchantApiClient requests and is parsed in MessageHandler into
 * dataList, which the DidiListAdapter shows. Broadcasts handled by ActionReceiver change the same
 * list, keyed by the shared pageOffset and failureNum values. Listeners, receivers and the
 * location service are set up in onCreate and initViews; onDestroy removes the listeners and
 * receivers, cancels requests and releases the views in a fixed order.
 */
package com.mellalix.didi.business.center;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.R;
import com.mellalix.didi.business.adapter.DidiListAdapter;
import com.mellalix.didi.business.adapter.PhotoPagerAdapter;
import com.mellalix.didi.business.base.BaseActivity;
import com.mellalix.didi.business.bean.DataCache;
import com.mellalix.didi.business.bean.DetailInfo;
import com.mellalix.didi.business.bean.UserInfo;
import com.mellalix.didi.business.database.MessageStore;
import com.mellalix.didi.business.common.LocationService;
import com.mellalix.didi.business.common.NetworkMessageHelper;
import com.mellalix.didi.business.image.AsyncImageLoader;
import com.mellalix.didi.business.image.DiskCache;
import com.mellalix.didi.business.image.ImageLoader;
import com.mellalix.didi.business.msgcenter.Msg;
import com.mellalix.didi.business.msgcenter.MsgAdapter;
import com.mellalix.didi.business.msgcenter.MsgCenter;
import com.mellalix.didi.business.msgcenter.NotificationHelper;
import com.mellalix.didi.business.msgcenter.SystemBeanMsg;
import com.mellalix.didi.business.network.RequestController;
import com.mellalix.didi.business.network.ResponseCallback;
import com.mellalix.didi.business.util.DistanceFormatter;
import com.mellalix.didi.business.util.LoginUtil;
import com.mellalix.didi.business.security.TimeUtil;
import com.mellalix.didi.business.view.CircleImageView;
import com.mellalix.didi.business.view.ConfirmDialog;
import com.mellalix.didi.business.view.LoadingToast;
import com.mellalix.didi.business.view.SwipeListView;
import com.mellalix.didi.business.view.TipsToast;
import com.mellalix.didi.business.view.ViewpaperNoSlide;
import com.mellalix.didi.business.view.XListView;
import com.mellalix.didi.business.xmpp.DemandManager;
import com.mellalix.xmpp.core.manager.LoginManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DidiActivity extends BaseActivity implements View.OnClickListener,
		ResponseCallback, MsgCenter.MsgListener {
	/**
	 * Set to true by SystemReceiver when the system dialogs close for the "homekey" reason, and
	 * reset to false in each onResume; being static, it is shared by every instance.
	 */
	public static boolean homeKeyPressed = false;
	/**
	 * Index into dataList of the item that ActionReceiver states 0, 1, -1 and 2 act on. A
	 * method-100 response adds 1 to it before putting a new item at the front, so it keeps naming
	 * the same item: an item at index 0 with offset 0 moves to index 1 and the offset becomes 1.
	 * Being static, it lasts longer than this activity.
	 */
	static int pageOffset = 0;
	MessageHandler uiHandler;
	private List pageViews;
	DidiListAdapter didiAdapter;
	MsgAdapter msgListView;
	TextView didiMsgCountView;
	private TextView didiTab;
	private TextView newsTab;
	TextView addressView;
	TextView businessNameView;
	private TextView didiNumberView;
	private ImageView didiTabIcon;
	private ImageView newsTabIcon;
	private ImageView moreButton;
	private ImageView shakeButton;
	private ImageView moreNoticeView;
	private ImageView logoView;
	CircleImageView businessIconView;
	private ViewpaperNoSlide viewPager;
	private RelativeLayout newsTabLayout;
	SwipeListView myBillListView;
	private ActionReceiver actionReceiver;
	/**
	 * Cached business profile. It is refreshed in onStart and handleResponse, and the
	 * system-message handling in onMsgChanged checks it for null before use.
	 */
	BusinessCenterBean personInfo;
	private IntentFilter systemFilter;
	private SystemReceiver systemReceiver;
	private Intent locationIntent;
	private MerchantApiClient requestTask;
	private MerchantApiClient configTask;
	private DetailInfo lastItem;
	private FrameLayout businessLayout;
	private XListView listView;
	private PopupWindow morePopup;
	private RelativeLayout titleLayout;
	private RelativeLayout businessCenterLayout;
	private LinearLayout orderLayout;
	private LinearLayout commentLayout;
	private LinearLayout customerLayout;
	private LinearLayout settingLayout;
	private LinearLayout didiLayout;
	private ImageView billNoticeView;
	private ImageView commentNoticeView;
	private ImageView settingNoticeView;
	private ImageView businessButton;
	private TextView businessText;
	TextView singleNumberView;
	TextView serviceScoreView;
	TextView integrityView;
	TextView attitudeView;
	TextView orderNumView;
	TextView commentNumView;
	TextView userNumView;
	String updateTime;
	RequestController progressHelper;
	AsyncImageLoader imageLoader;
	String businessName, address, iconUrl;
	/**
	 * Application singleton and its user info, read when the object is built; userConfig is
	 * changed and saved back when the open/closed state changes.
	 */
	BusinessApplication app4 = BusinessApplication.getInstance();
	UserInfo userConfig = app4.getUserInfo();
	/**
	 * Backing list for didiAdapter. After each load its last entry is a trailer item with remark
	 * "0" whose status holds failureNum, and ActionReceiver updates that count through
	 * dataList.get(size - 1).
	 */
	LinkedList<DetailInfo> dataList = new LinkedList<DetailInfo>();
	/**
	 * Selects the method-102 behaviour. When false, a request sends an empty time and the response
	 * replaces the whole list. When true, it sends updateTime and the response is appended as the
	 * next page.
	 */
	boolean useUpdateTime = false;
	/**
	 * Set back to true when a full (non-paged) reload finishes, whether it succeeded, timed out or
	 * failed.
	 */
	boolean loadFinished = true;
	/**
	 * First-press flag for the double-back exit. It is set on the first BACK press, and a
	 * ResetFlagTask is posted 1000 ms later.
	 */
	boolean isExit = false;
	MessageStore cacheManager = MessageStore.getInstance();
	MsgCenter msgManager = MsgCenter.getInstance();
	/**
	 * Time of the last accepted showExitTip call, in milliseconds; 0 means none has been accepted
	 * yet.
	 */
	private long lastHintTime = 0;
	private long currentTime = 0;
	String userId = "";
	private boolean isVisible = true;
	/**
	 * Count shown on the trailer item, kept as a decimal string and changed through
	 * Integer.parseInt. For example, "2" becomes "3" on each increment path in ActionReceiver.
	 */
	String failureNum = "0";
	/**
	 * Main handler for delayed tasks (version check, XMPP login retry) and for message 23 sent
	 * when a message is removed.
	 */
	Handler DidiHandler = new DidiHandler(this);
	DemandManager.DemandListener xmppListener = new OrderEventListener(this);
	Runnable task = new XmppLoginTask(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// BaseActivity setup. The fields that onCreate and later callbacks use (viewPager,
		// listView, the handlers) are created by initViews, initData and initListeners.
		super.initAll();

		userId = BusinessApplication.getInstance().getUserInfo().getMemberId();

		// Both registrations are matched by removeListener calls at the start of onDestroy.
		msgManager.addListener(this);

		DemandManager.getInstance().addListener(xmppListener);

		systemFilter = new IntentFilter();
		systemFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		systemFilter.addAction(Intent.ACTION_SCREEN_OFF);
		systemFilter.addAction(Intent.ACTION_SCREEN_ON);
		systemReceiver = new SystemReceiver();
		registerReceiver(systemReceiver, systemFilter);

		// start location service
		locationIntent = new Intent(this, LocationService.class);
		locationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startService(locationIntent);

		// Time since the application's last recorded lock. The delayed init thread starts only
		// when more than 100 units (as measured by TimeUtil) have passed.
		long unlockTime = TimeUtil.currentTime() - app4.getLastLockTime();
		if (unlockTime > 100) {
			DelayedInitThread initThread = new DelayedInitThread(this);
			initThread.start();
		}
	}

	@Override
	public void initViews() {

		setContentView(R.layout.didi);

		uiHandler = new MessageHandler();

		didiLayout = (LinearLayout) findViewById(R.id.didlinearlayout);

		logoView = (ImageView) findViewById(R.id.img_home_logo);

		didiMsgCountView = (TextView) findViewById(R.id.tvDidiMsgCount);
		didiTab = (TextView) findViewById(R.id.textview_didi);
		didiTab.setSelected(true);
		newsTab = (TextView) findViewById(R.id.textview_news);
		didiTabIcon = (ImageView) findViewById(R.id.imageview_didi);
		newsTabIcon = (ImageView) findViewById(R.id.imageview_news);
		viewPager = (ViewpaperNoSlide) findViewById(R.id.viewpaper_didi);

		moreButton = (ImageView) findViewById(R.id.didi_top_more);
		moreNoticeView = (ImageView) findViewById(R.id.ivDTMoreNotice);

		newsTabLayout = (RelativeLayout) findViewById(R.id.textview_news_relative);

		// This inflated profile view is not a pager page. It becomes the content of morePopup, so
		// all of the profile, score and notice views below live inside the popup.
		final View didTabView = getLayoutInflater().inflate(
				R.layout.my_activity, null);
		/*
		 * 我的主页面
		 */
		/* 主页面上的didi号 */
		didiNumberView = (TextView) didTabView.findViewById(R.id.mid);
		didiNumberView.setText(getResources().getString(R.string.didihao)
				+ userConfig.getMemberId());
		/* 主页面上的商家名称 */
		businessNameView = (TextView) didTabView
				.findViewById(R.id.my_activity_business_name);
		/* 商家头像 */
		businessIconView = (CircleImageView) didTabView
				.findViewById(R.id.my_activity_business_icon);
		imageLoader = AsyncImageLoader.getInstance(this);
		/* 商家地址 */
		addressView = (TextView) didTabView
				.findViewById(R.id.my_activity_address);
		/* 商家中心 */
		businessCenterLayout = (RelativeLayout) didTabView
				.findViewById(R.id.my_activity_business_center);
		/* 我的订单 */
		orderLayout = (LinearLayout) didTabView
				.findViewById(R.id.my_linear_order);
		/* 评论管理 */
		commentLayout = (LinearLayout) didTabView
				.findViewById(R.id.my_linear_cumm);
		/* 客户管理 */
		customerLayout = (LinearLayout) didTabView
				.findViewById(R.id.my_linear_custom);
		/* 设置中心 */
		settingLayout = (LinearLayout) didTabView
				.findViewById(R.id.my_linear_setting);
		/* 标题栏摇一摇按钮 */
		shakeButton = (ImageView) findViewById(R.id.didi_top_yaoyiyao);
		billNoticeView = (ImageView) didTabView
				.findViewById(R.id.ivDTBillNotice);
		commentNoticeView = (ImageView) didTabView
				.findViewById(R.id.ivDTCommentNotice);
		settingNoticeView = (ImageView) didTabView
				.findViewById(R.id.ivDTSettingNotice);
		/* 单数字 */
		singleNumberView = (TextView) didTabView
				.findViewById(R.id.my_activity_single_number);
		/* 服务质量得分 */
		serviceScoreView = (TextView) didTabView
				.findViewById(R.id.my_activity_service_quality_score);
		/* 诚信指数 */
		integrityView = (TextView) didTabView
				.findViewById(R.id.integrity_index);
		/* 美誉度 */
		attitudeView = (TextView) didTabView.findViewById(R.id.attitude);
		/* 订单 */
		orderNumView = (TextView) didTabView.findViewById(R.id.orderNum);
		/* 评论 */
		commentNumView = (TextView) didTabView.findViewById(R.id.commentNum);
		/* 客户 */
		userNumView = (TextView) didTabView.findViewById(R.id.userNum);
		// The popup is created only once. A background drawable is set together with
		// outside-touchable, which on Android lets a touch outside the popup dismiss it.
		if (morePopup == null) {
			morePopup = new PopupWindow(didTabView,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			morePopup.setTouchable(true);
			morePopup.setOutsideTouchable(true);
			morePopup.setBackgroundDrawable(new BitmapDrawable());
		}

		titleLayout = (RelativeLayout) findViewById(R.id.loMRBCommon1);

		pageViews = new ArrayList();

		getLayoutInflater();
		LayoutInflater ll = LayoutInflater.from(this);

		View llll = ll.inflate(R.layout.msg_center, null);
		myBillListView = (SwipeListView) llll
				.findViewById(R.id.lvMRBItemMyBill);
		myBillListView.setVerticalScrollBarEnabled(false);
		userId = BusinessApplication.getInstance().getUserInfo().getMemberId();

		// Page 0: the demand list and the open/close business toggle. The message-center page
		// (llll) inflated above becomes page 1.
		View view1 = ll.inflate(R.layout.my_rob_bill_vp_item_1, null);
		listView = (XListView) view1.findViewById(R.id.lvMRBItemMyBill_1);

		FrameLayout businessFrame = (FrameLayout) view1
				.findViewById(R.id.didi_framlayout_business);

		businessLayout = (FrameLayout) view1
				.findViewById(R.id.didi_framlayout_business);
		businessButton = (ImageView) view1
				.findViewById(R.id.didi_button_business);
		businessText = (TextView) view1.findViewById(R.id.didi_text_business);
		businessFrame.setVisibility(View.VISIBLE);
		// isOpened "0" shows the stop-business button and "1" the start-business button; any other
		// value leaves the layout's defaults in place.
		if ("0".equals(userConfig.getIsOpened())) {
			businessButton
					.setBackgroundResource(R.drawable.didi_button_stopbusiness);
			businessText.setText("停止营业");
		} else if ("1".equals(userConfig.getIsOpened())) {
			businessButton
					.setBackgroundResource(R.drawable.didi_button_startbusiness);
			businessText.setText("开始营业");
		}
		didiAdapter = new DidiListAdapter(this, dataList, 1);

		listView.setAdapter(didiAdapter);
		// First load. useUpdateTime is still false here, so this requests the full list with an
		// empty time, and the response clears and rebuilds dataList.
		requestData(102, null);

		listView.setVerticalScrollBarEnabled(false);

		// The order of pages must match the tab handlers in onClick, which select index 0 for the
		// demand tab and 1 for the news tab.
		pageViews.add(view1);
		pageViews.add(llll);

		PhotoPagerAdapter adapter = new PhotoPagerAdapter(pageViews);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.mellalix.didi.business.view.broadcast");
		actionReceiver = new ActionReceiver();
		registerReceiver(actionReceiver, intentFilter);
		progressHelper = new RequestController(this);
		progressHelper.setShowProgress(false);
		viewPager.setAdapter(adapter);
		// The caller can open a given page with the "didiactivity_index" extra; without it, page 0
		// is shown.
		int index = getIntent().getIntExtra("didiactivity_index", 0);
		viewPager.setCurrentItem(index);
		myBillListView.setOnItemClickListener(new MsgItemClickListener(this));
		listView.setOnItemClickListener(new OrderItemClickListener(this));
		// The version check runs 500 ms after the views are set up, on DidiHandler.
		DidiHandler.postDelayed(new VersionCheckTask(this), 500);
	}

	@Override
	protected void onResume() {
		// Refreshes the badges from MsgCenter and clears the fixed, general and first demand
		// notifications before the activity comes back to the front.
		updateMsgBadges();

		NotificationHelper.getInstance().cancelNotification(0);
		NotificationHelper.getInstance().cancelNotification(
				NotificationHelper.getInstance().getNotificationId());
		NotificationHelper.getInstance().cancelNotification(
				NotificationHelper.getInstance().getDemandNotificationId(0));
		sendBroadcast(new Intent("demand_receive_action"));

		super.onResume();

		homeKeyPressed = false;
		debugLog("activity", "onResume");

	}

	@Override
	protected void onStart() {
		super.onStart();

		isVisible = true;

		// Closes a popup left open from before the activity was stopped.
		if (morePopup != null) {
			morePopup.dismiss();
		}
		BusinessApplication.getInstance().setExit(false);

		// Fills the popup's profile views again on each start from the business info cached in the
		// application; if it is null, the views keep their previous text.
		personInfo = app4.getBusinessInfo();
		if (personInfo != null) {
			/* 主页显示数据 */
			businessName = personInfo.getBusinessName();
			address = personInfo.getAddress();
			iconUrl = personInfo.getPhoto();
			businessNameView.setText(businessName);
			addressView.setText(address);
			/* 商家头像 */
			imageLoader.setTargetSize(128, 128);
			imageLoader.displayImage(iconUrl, businessIconView);
			singleNumberView.setText(getResources()
					.getString(R.string.rob_order)
					+ personInfo.getGrabOrderNum()
					+ getResources().getString(R.string.didi_order));

			// Only the service-quality value is checked here, and it also controls the other two
			// scores. Each score is cut to at most 3 characters: "4.87" shows as "4.8" and "5"
			// stays "5". A missing value shows the zero-score text for all three.
			if (personInfo.getServiceQuality() != null && !"".equals(personInfo.getServiceQuality())) {
				serviceScoreView.setText(personInfo.getServiceQuality().substring(0, Math.min(3, personInfo.getServiceQuality().length()))
						+ getResources().getString(R.string.didi_fen));
				integrityView.setText(personInfo.getIntegrityIndex().substring(0, Math.min(3, personInfo.getIntegrityIndex().length()))
						+ getResources().getString(R.string.didi_fen));
				attitudeView.setText(personInfo.getAttitude().substring(0, Math.min(3, personInfo.getAttitude().length()))
						+ getResources().getString(R.string.didi_fen));
			} else {
				serviceScoreView.setText(getResources().getString(
						R.string.zero_fen));
				integrityView.setText(getResources().getString(
						R.string.zero_fen));
				attitudeView.setText(getResources()
						.getString(R.string.zero_fen));
			}
			if (personInfo.getOrderNum() != null && !"".equals(personInfo.getOrderNum())) {
				orderNumView.setText(getResources().getString(
						R.string.dingdan_)
						+ personInfo.getOrderNum()
						+ getResources().getString(R.string.youkuohao));
			} else {
				orderNumView
						.setText(getResources().getString(R.string.dingdan_0)
								+ getResources()
										.getString(R.string.youkuohao));
			}
			if (personInfo.getCommentNum() != null && !"".equals(personInfo.getCommentNum())) {
				commentNumView.setText(getResources().getString(
						R.string.didi_pinglun)
						+ personInfo.getCommentNum()
						+ getResources().getString(R.string.youkuohao));
			} else {
				commentNumView.setText(getResources().getString(
						R.string.pinglun_ling)
						+ getResources().getString(R.string.youkuohao));
			}
			if (personInfo.getUserNum() != null && !"".equals(personInfo.getUserNum())) {
				userNumView.setText(getResources().getString(
						R.string.didi_kehu)
						+ personInfo.getUserNum()
						+ getResources().getString(R.string.youkuohao));
			} else {
				userNumView.setText(getResources().getString(R.string.kehu0)
						+ getResources().getString(R.string.youkuohao));
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Double-back exit. The first BACK press sets isExit and shows a tip; a second press made
		// before the reset task runs marks the app as exiting and finishes. The method returns
		// false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isExit) {
				BusinessApplication.getInstance().setExit(true);
				TipsToast.cancelTips();
				finish();
			} else {
				isExit = true;
				TipsToast.showTips(getApplicationContext(),
						getResources().getString(R.string.out_program), 0);
				Handler handler = new Handler(getMainLooper());
				Runnable runn = new ResetFlagTask(this);
				handler.postDelayed(runn, 1000);
			}
		}
		return false;
	}

	@Override
	public void initData() {
		fetchUserInfo();
	}

	@Override
	public void initListeners() {
		didiTab.setOnClickListener(this);
		newsTabLayout.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		businessCenterLayout.setOnClickListener(this);
		orderLayout.setOnClickListener(this);
		commentLayout.setOnClickListener(this);
		customerLayout.setOnClickListener(this);
		settingLayout.setOnClickListener(this);
		shakeButton.setOnClickListener(this);
		didiLayout.setOnClickListener(this);

		listView.setPullLoadEnable(true);
		listView.setXListViewListener(new RefreshListener(this));
		// Pull-to-load-more is enabled at the start; MessageHandler turns it off when a page
		// returns fewer than 10 items.
		businessLayout.setOnClickListener(new ModeClickListener(this));
	}

	@Override
	public void onClick(View v) {
		Intent myInten = new Intent();
		switch (v.getId()) {
		case R.id.my_activity_business_center:
			myInten.setClass(this, BusinessCenter.class);
			myInten.putExtra("state", 0);
			myInten.putExtra("isflag", 0);
			startActivity(myInten);
			break;
		case R.id.my_linear_cumm:
			myInten.setClass(this, CommentList.class);
			startActivity(myInten);
			break;
		case R.id.my_linear_custom:
			myInten.setClass(this, CustomerList.class);
			startActivity(myInten);
			break;
		case R.id.my_linear_order:
			myInten.setClass(this, OrderList.class);
			startActivity(myInten);
			break;
		case R.id.my_linear_setting:
			Intent settingIntent = new Intent(this, Setting.class);// 设置
			startActivity(settingIntent);
			break;
		case R.id.textview_didi:
			viewPager.setCurrentItem(0);
			didiTabIcon.setVisibility(View.VISIBLE);
			newsTabIcon.setVisibility(View.GONE);
			didiTab.setSelected(true);
			newsTab.setSelected(false);
			// The demand tab shows the login tip when either the XMPP login flag or LoginUtil's
			// check fails; the news tab checks only the XMPP login flag.
			if (!LoginManager.getInstance().isIslogin()
					|| !LoginUtil.isLoginValid()) {
				showExitTip();
			}
			break;
		case R.id.textview_news_relative:
			viewPager.setCurrentItem(1);
			didiTabIcon.setVisibility(View.GONE);
			newsTabIcon.setVisibility(View.VISIBLE);
			didiTab.setSelected(false);
			newsTab.setSelected(true);
			if (!LoginManager.getInstance().isIslogin()) {
				showExitTip();
			}
			break;
		case R.id.didi_top_more:

			final int[] location = new int[2];

			titleLayout.getLocationOnScreen(location);
			morePopup.setFocusable(true);

			// Shows the profile popup 5 pixels below the more button. It is made focusable first
			// so that it receives touches and key events.
			morePopup.showAsDropDown(moreButton, 0, 5);

			break;
		case R.id.didi_top_yaoyiyao:
			myInten.setClass(this, SearchShakeLottery.class);
			startActivity(myInten);
			break;

		default:
			break;
		}
	}

	@Override
	public void onMsgChanged(Msg msg, MsgAction action) {
		// Each received message is sent to uiHandler as arg1 0, so updateMsgBadges runs on the
		// handler's thread and not on the thread of the caller.
		if (action == MsgAction.RECEIVE_MSG) {
			if (uiHandler != null) {
				Message message = uiHandler.obtainMessage();
				message.arg1 = 0;
				uiHandler.sendMessage(message);
			}
		}

		// A system message with code 201 also starts a new fetch of the merchant info.
		if (action == MsgAction.RECEIVE_MSG && msg instanceof SystemBeanMsg
				&& ((SystemBeanMsg) msg).getCode2() == 201) {
			fetchUserInfo();
		}

		if (action == MsgAction.REMOVE_MSG) {
			// Any removed message sends what = 23 to DidiHandler.
			DidiHandler.sendEmptyMessage(23);
		}

		// system msg receiving..
		if (action == MsgAction.RECEIVE_MSG && msg instanceof SystemBeanMsg) {
			SystemBeanMsg smsg = (SystemBeanMsg) msg;
			// System codes: 206 refreshes the badges, 209 stores the message content as the shop
			// host, and 208 marks the profile as authorised. The last two save the changed profile
			// to the application and need personInfo to be non-null.
			if (smsg.getCode2() == 206) {
				updateMsgBadges();
			} else if (smsg.getCode2() == 209 && personInfo != null) {
				String shopHost = smsg.getContent();
				personInfo.setShopHost(shopHost);
				BusinessApplication.getInstance().saveBusinessInfo(personInfo);
			} else if (smsg.getCode2() == 208 && personInfo != null) {
				personInfo.setAuth("1");
				BusinessApplication.getInstance().saveBusinessInfo(personInfo);
			}
		}
	}

	/**
	 * Handles the merchant-info result from fetchUserInfo. On OK, the "data" object goes to
	 * BusinessCenterBean.parseJson and personInfo is read again from the application. On any other
	 * code, a profile with empty fields is saved so the views show blanks. Exceptions are caught,
	 * and UpdateViewsTask is posted to the UI thread in every case.
	 */
	@Override
	public void handleResponse(final Response response) {

		try {
			Log.i("personal", "OK");
			Log.i("personal", "MsgTyep = " + response.getCode());
			if (response.getCode() == ResultCode.OK) {
				JSONObject json = new JSONObject(response.getJson());
				JSONObject data = json.getJSONObject("data");
				BusinessCenterBean.parseJson(data);

				personInfo = app4.getBusinessInfo();
			} else {
				Log.i("personal", "ERROR");
				BusinessCenterBean emptyInfo = new BusinessCenterBean(BusinessApplication.getInstance().getUserInfo()
						.getMemberId(), "", "", "", "", "", "", "", "", "", "",
						new ArrayList(),
						"", "", "", "", "", "", "",
						"", "", "", "", "", "", "",
						new ArrayList(),
						"", "", "", "", "", "");
				app4.saveBusinessInfo(emptyInfo);
				personInfo = emptyInfo;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception ex) {
		}

		runOnUiThread(new UpdateViewsTask(this));

	}

	/**
	 * Method codes: 100 loads one demand by id, 102 loads the list by time, and 11 and 12 send
	 * isopened "1" or "0" together with isbgrun ("0" when the requirement setting is off,
	 * otherwise "1"). Each call replaces requestTask, so onDestroy cancels only the latest
	 * request. Any other code builds the client but sends nothing.
	 */
	void requestData(int method, String didNoticeStr) {

		requestTask = new MerchantApiClient(new DidiResultCallback(this, method));
		requestTask.attach((Activity) this);
		requestTask.setMessage(getString(R.string.send_info));

		if (method == 100) {
			requestTask.getDemandListByDid(didNoticeStr);

		} else if (method == 102) {
			if (useUpdateTime) {
				requestTask.getDemandListByTime(updateTime);
			} else {
				requestTask.getDemandListByTime("");
			}
		} else if (method == 11) {
			requestTask.setMessage(getString(R.string.send_info));

			HashMap strins = new HashMap();
			strins.put("isopened", "1");
			String opportb = (SettingXianxi.soundSettings.isRequirementOff() ? "0"
					: "1");
			strins.put("isbgrun", opportb);

			requestTask.updateMerchantInfo(strins, true);
		} else if (method == 12) {
			requestTask.setMessage(getString(R.string.send_info));

			HashMap strins = new HashMap();
			strins.put("isopened", "0");
			String opportb = SettingXianxi.soundSettings.isRequirementOff() ? "0"
					: "1";
			strins.put("isbgrun", opportb);
			requestTask.updateMerchantInfo(strins, true);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isVisible = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Teardown order: the message and demand listeners are removed and the pending requests
		// cancelled first, so that no callbacks reach views that are about to be released.
		msgManager.removeListener(this);
		msgManager = null;

		DemandManager.getInstance().removeListener(xmppListener);

		if (requestTask != null) {
			requestTask.cancel();
			requestTask = null;
		}
		if (configTask != null) {
			configTask.cancel();
			configTask = null;
		}
		if (progressHelper != null) {
			progressHelper.destroy();
			progressHelper = null;
		}
		super.onDestroy();
		BusinessApplication.getInstance().setDestroyed(true);
		// These unregister calls match the registerReceiver calls in onCreate and initViews.
		unregisterReceiver(actionReceiver);
		unregisterReceiver(systemReceiver);
		systemReceiver = null;
		actionReceiver = null;

		debugLog("activity", "onDestroy");

		// Removes pending messages and posted runnables (version check, login task, badge updates)
		// so none of them runs after teardown.
		uiHandler.removeCallbacksAndMessages(null);
		uiHandler = null;

		DidiHandler.removeCallbacksAndMessages(null);
		DidiHandler = null;

		imageLoader.destroy();
		imageLoader = null;
		// Clears the shared image memory cache and starts the disk-cache cleanup thread after this
		// activity's loader is destroyed.
		ImageLoader.getInstance().clearCache();
		DiskCache.startCleanupThread();

		didiTabIcon.setImageBitmap(null);
		newsTabIcon.setImageBitmap(null);
		moreButton.setImageBitmap(null);
		moreNoticeView.setImageBitmap(null);
		shakeButton.setImageBitmap(null);
		logoView.setImageBitmap(null);
		businessIconView.setImageResource(0);
		businessIconView.setImageBitmap(null);
		billNoticeView.setImageBitmap(null);
		commentNoticeView.setImageBitmap(null);
		settingNoticeView.setImageBitmap(null);

		if (viewPager != null) {
			viewPager.setAdapter((android.support.v4.view.PagerAdapter) null);
			viewPager = null;
		}

		if (listView != null) {
			listView.setAdapter(null);
			listView = null;
		}

		didiAdapter = null;

		if (myBillListView != null) {
			myBillListView.setAdapter(null);
			myBillListView = null;
		}

		msgListView = null;

		if (titleLayout != null) {
			titleLayout.removeAllViews();
			titleLayout = null;
		}

		if (businessLayout != null) {
			businessLayout.removeAllViews();
			businessLayout.setBackgroundResource(0);
			businessLayout.setBackgroundDrawable(null);
			businessLayout = null;
		}

		if (pageViews != null) {
			pageViews.clear();
			pageViews = null;
		}

		// Only a request to the runtime to collect garbage; it does not block or promise any
		// collection.
		System.gc();
	}

	/**
	 * Loads the merchant info on a new background thread; MerchantInfoRequest receives this
	 * activity and the current member id.
	 */
	private void fetchUserInfo() {
		String merchantId = BusinessApplication.getInstance().getUserInfo().getMemberId();
		Thread thread = new Thread(new MerchantInfoRequest(this, merchantId));
		thread.start();
	}

	/**
	 * Result of toggleBusiness, identified by method 11 (open) or 12 (close). On OK with status
	 * "1", it updates and saves the user's open state and changes the button. Status "0", a
	 * timeout or an error code shows a failure toast. JSON errors are only printed.
	 */
	void handleBusinessResult(Response response, int method) {
		try {
			final String jsonst = response.getJson();
			final JSONObject json = new JSONObject(jsonst);
			if (response.getCode() == ResultCode.OK) {
				final String st = json.getString("status");

				if ("1".equals(st)) {

					if (method == 11) {
						userConfig.setState("1");
						userConfig.setIsOpened("1");
						BusinessApplication.getInstance().saveUserInfo(userConfig);
						businessButton
								.setBackgroundResource(R.drawable.didi_button_startbusiness);
						businessText.setText(getResources().getString(
								R.string.start_bussiness));

					} else if (method == 12) {

						userConfig.setIsOpened("0");
						BusinessApplication.getInstance().saveUserInfo(userConfig);
						businessButton
								.setBackgroundResource(R.drawable.didi_button_stopbusiness);
						businessText.setText(getResources().getString(
								R.string.end_bussiness));
						UserInfo currentConfig = app4.getUserInfo();
						// The requirement setting is flipped unless the stored isBgRun disagrees
						// with it: "1" while the setting reads off, or "0" while it reads on. For
						// example, off with isBgRun "0" passes and is flipped, while off with "1"
						// is left alone.
						if (currentConfig != null && !"".equals(currentConfig)
								&& (!SettingXianxi.soundSettings.isRequirementOff()
										|| !"1".equals(currentConfig.getIsBgRun()))
								&& (SettingXianxi.soundSettings.isRequirementOff()
										|| !"0".equals(currentConfig.getIsBgRun()))) {
							SettingXianxi.soundSettings
									.setRequirement(!SettingXianxi.soundSettings
											.isRequirementOff());
						}
					}
				} else if ("0".equals(st)) {
					showDialog(
							getResources().getString(R.string.failure_modify),
							LoadingToast.ToastState.LOAD_FAILURE);
				}
			} else if (response.getCode() == ResultCode.TIMEOUT) {
				showDialog(NetworkMessageHelper.getTimeoutText(),
						LoadingToast.ToastState.LOAD_FAILURE);
			} else { // 否则，提示错误信息
				showDialog(json.getString("info"),
						LoadingToast.ToastState.LOAD_FAILURE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * getSummary is parsed as a decimal integer. A count of 0 or less hides the badge, and a count
	 * above 99 shows "99+", so 150 shows as "99+" and 42 as "42".
	 */
	final void updateMsgBadges() {
		/* 提示 */

		if (Integer.valueOf(msgManager.getSummary())
				.intValue() > 0) {
			didiMsgCountView.setVisibility(View.VISIBLE);
			didiMsgCountView
					.setText(Integer.valueOf(
							msgManager.getSummary())
							.intValue() > 99 ? "99+"
							: msgManager.getSummary());
		} else {
			didiMsgCountView.setVisibility(View.GONE);
		}

		// 更多右上角提示
		if (!msgManager.updateStatus(200, null)
				&& !msgManager.updateStatus(201, null)
				&& !msgManager.updateStatus(202, null)
				&& !msgManager.updateStatus(206, null)) {
			moreNoticeView.setVisibility(View.GONE);
		} else {
			moreNoticeView.setVisibility(View.VISIBLE);
		}

		if (msgManager.updateStatus(201, null)) {
			commentNoticeView.setVisibility(View.VISIBLE);
		} else {
			commentNoticeView.setVisibility(View.GONE);
		}

		if (msgManager.updateStatus(202, null)) {
			billNoticeView.setVisibility(View.VISIBLE);
		} else {
			billNoticeView.setVisibility(View.GONE);
		}

		if (msgManager.updateStatus(200, null)) {
			settingNoticeView.setVisibility(View.VISIBLE);
		} else {
			settingNoticeView.setVisibility(View.GONE);
		}

		// The bill notice is set again here, so this later check decides the result: the notice
		// shows for status 202 or 206.
		if (msgManager.updateStatus(202, null)
				|| msgManager.updateStatus(206, null)) {
			billNoticeView.setVisibility(View.VISIBLE);
		} else {
			billNoticeView.setVisibility(View.GONE);
		}

		// 消息滚动列表..
		if (msgListView == null) {
			LoadListThread thread = new LoadListThread(this);
			thread.start();
		} else {
			msgListView.setMsgs(cacheManager.getMsgCenterList(userId));
		}
	}

	/**
	 * Builds the update dialog. The confirm button gets a DownloadClickListener with the download
	 * string, and the postpone button gets an EmptyClickListener.
	 */
	final void showUpdateDialog(String strdown, String strContent) {
		new ConfirmDialog(this, getString(R.string.edition_update), strContent, getString(R.string.update), new DownloadClickListener(
				this, strdown), getString(R.string.xiacizaishuo),
				new EmptyClickListener(this));
	}

	/**
	 * Allows at most one login retry per 5000 ms. With lastHintTime at 10000, a call at 13000 is
	 * ignored (3000 < 5000), while a call at 15000 is accepted and posts the XMPP login task 500
	 * ms later.
	 */
	private void showExitTip() {
		currentTime = System.currentTimeMillis();
		if (lastHintTime == 0 || currentTime - lastHintTime >= 5000) {
			lastHintTime = currentTime;
			DidiHandler.postDelayed(task, 500);
		}
	}

	/**
	 * 开始/停止营业
	 */
	final void toggleBusiness(final int method) {
		configTask = new MerchantApiClient(new MsgCenterResultCallback(this, method));
		configTask.attach((Activity) this);
		configTask.updateMerchantInfo(BusinessApplication.getInstance().getMerchantParams(), false);
	}

	/**
	 * Changes dataList according to the "state" extra of the view broadcast, then notifies the
	 * adapter on the UI thread. State 6 is the exception: it reloads and returns early, leaving
	 * the adapter update to the response.
	 */
	class ActionReceiver extends BroadcastReceiver {
		DidiActivity activity = DidiActivity.this;
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(
					"com.mellalix.didi.business.view.broadcast")) {
				// State 4 adds a new item. An item with mode "5" is not added; instead the
				// trailer's count goes up by one (for example "2" becomes "3"). Any other item has
				// its status copied into its address and is put at the front.
				if (intent.getIntExtra("state", 0) == 4) {
					DetailInfo detailInfo = (DetailInfo) intent
							.getSerializableExtra("didiInfor");

					/**
					 * 如果为支付失败的项，则添加到最后一项（通过检查此项status是否为5）
					 */
					if (detailInfo.getMode().equals("5")) {
						((DetailInfo) dataList.get(
								dataList.size() - 1)).setStatus(
								(Integer.parseInt(failureNum) + 1) + "");
						failureNum = (Integer.parseInt(failureNum) + 1) + "";
					} else {
						detailInfo.setAddress(detailInfo.getStatus());

						dataList.add(0, detailInfo);
					}

				} else if (intent.getIntExtra("state", 0) == 0) {
					if (dataList.size() > pageOffset && dataList.size() > 0) {
						DetailInfo detailInfo = (DetailInfo) dataList
								.get(pageOffset);
						detailInfo
								.setMode("2");
						dataList.set(pageOffset, detailInfo);
					}

				} else if (intent.getIntExtra("state", 0) == 1) {
					if (dataList.size() > 0 && dataList.size() > pageOffset) {
						dataList.remove(pageOffset);

					}
				} else if (intent.getIntExtra("state", 0) == -1) {
					if (dataList.size() > 0 && dataList.size() > pageOffset) {
						String status = intent
								.getStringExtra("mstatus");
						if (status.equals("5")) {
							if (dataList.size() > 1
									&& dataList.size() > pageOffset) {
								dataList.remove(pageOffset);
								((DetailInfo) dataList.get(
										dataList.size() - 1)).setStatus(
										(Integer.parseInt(failureNum) + 1) + "");
								failureNum = (Integer.parseInt(failureNum) + 1) + "";

							}

						} else {
							DetailInfo detailInfo = (DetailInfo) dataList
									.get(pageOffset);
							detailInfo.setMode(status);
							dataList.set(pageOffset, detailInfo);
						}
					}

				} else if (intent.getIntExtra("state", 0) == 2) {
					if (dataList.size() > 1 && dataList.size() > pageOffset) {
						dataList.remove(pageOffset);
						((DetailInfo) dataList.get(
								dataList.size() - 1)).setStatus(
								(Integer.parseInt(failureNum) + 1) + "");
						failureNum = (Integer.parseInt(failureNum) + 1) + "";

					}

				} else if (intent.getIntExtra("state", 0) == 5) {

					BusinessApplication application = BusinessApplication.getApp();
					List list = application.getPendingList();
					dataList.addAll(0, list);
				} else if (intent.getIntExtra("state", 0) == 6) {
					requestData(102, null);
					return;
				} else if (intent.getIntExtra("state", 0) == 7) {
					// State 7 removes every dataList item whose remark (the demand id) matches a
					// cached record, then sets the count again. With 5 records and a total of 2,
					// the difference is 3. If failureNum is "1", it becomes "3"; if it is "4", 3
					// is not larger, so it becomes 4 - 2 = "2". No records sets it to "0".
					int total = intent.getIntExtra("total", 0);

					ArrayList userLocallist = (ArrayList) DataCache.getInstance().getRecords();

					if (dataList.size() > 0 && dataList.size() > pageOffset) {
						Iterator it2 = dataList.iterator();
						while (it2.hasNext()) {

							DetailInfo element2 = (DetailInfo) it2
									.next();
							Iterator<DetailInfo> it = userLocallist
									.iterator();
							while (it.hasNext()) {
								DetailInfo element = it.next();
								if (element2.getRemark().equals(
										element.getRemark())) {

									it2.remove();
									break;
								}
							}
						}
						if (userLocallist.size() > total
								|| userLocallist.size() == total) {
							if (userLocallist.size() - total > Integer
									.parseInt(failureNum)) {
								((DetailInfo) dataList.get(
										dataList.size() - 1)).setStatus(
										(userLocallist.size() - total) + "");
								failureNum = (userLocallist.size() - total)
										+ "";
							} else if (total > 0) {
								((DetailInfo) dataList.get(
										dataList.size() - 1))
										.setStatus((Integer
												.parseInt(failureNum) - total)
												+ "");
								failureNum = (Integer.parseInt(failureNum) - total)
										+ "";

							} else {
								((DetailInfo) dataList.get(
										dataList.size() - 1)).setStatus(failureNum);
							}

						} else if (userLocallist.size() == 0) {
							failureNum = "0";
							((DetailInfo) dataList.get(
									dataList.size() - 1)).setStatus(failureNum);
						}
					}

				}

				// Posts the adapter refresh to the UI thread after any change made above.
				runOnUiThread(new NotifyAdapterTask(this));
			}
		}

	}

	/**
	 * Records home-key, recent-apps and screen-off events in the application. Screen-off also
	 * closes the profile popup.
	 */
	private class SystemReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra("reason");
				if (reason != null) {
					if (reason.equals("homekey")) {
						BusinessApplication.getInstance().setHomeKeyPressed(true);
						homeKeyPressed = true;
					} else if (TextUtils.equals(reason, "recentapps")) {
						BusinessApplication.getInstance().setRecentApps(true);
					}
				}
			} else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
				BusinessApplication.getInstance().setScreenOff(true);
				if (morePopup != null) {
					morePopup.dismiss();
				}
			} else {
				action.equals(Intent.ACTION_SCREEN_ON);
			}
		}
	}

	/**
	 * Created in initViews on the UI thread. arg1 selects the action: 0 refreshes the badges, 11
	 * and 12 pass the response to the state tasks, and 100 and 102 parse demand JSON into
	 * dataList. obj is cast to Response for every case and is only read by the cases that use it.
	 */
	class MessageHandler extends Handler {
		DidiActivity activity = DidiActivity.this;
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Response response = (Response) msg.obj;
			switch (msg.arg1) {
			/* 提示 */
			case 0:
				updateMsgBadges();
				break;
			/* 营业中按钮 */
			case 11:
				runOnUiThread(new StateTaskOne(this, response));
				break;
			/* 停止营业按钮 */
			case 12:
				runOnUiThread(new StateTaskTwo(this, response));
				break;
			case 100:
				try {
					JSONObject json = new JSONObject(response.getJson());
					if (response.getCode() == ResultCode.OK) {
						// The offset goes up by one before the insert at index 0, so it still
						// points at the item it named before.
						pageOffset++;
						JSONObject data = json.getJSONObject("data");
						DetailInfo detailInfo = new DetailInfo();
						String distanceString = data.getString("distance");
						// org.json returns the text "null" for a JSON null, so only real distances
						// are formatted and stored in status.
						if (!distanceString.equals("null")) {
							String mdistanceString = DistanceFormatter
									.format(Float.valueOf(distanceString)
											.floatValue());
							detailInfo.setStatus(mdistanceString);
						}
						detailInfo.setType(data.getString("username"));
						String nameString = data.getString("nickname");
						// The display name falls back from the nickname to a masked username: the
						// first 3 characters, the need_7 text, then characters 7 to 10. For
						// example, "13812345678" gives "138", the need_7 text, then "5678".
						// Usernames shorter than 11 characters get the unknown-user text.
						if (!nameString.equals("") && !nameString.equals("null")
								&& nameString != null) {
							detailInfo.setName(nameString);
						} else {
							String phoneNumberString = data
									.getString("username");
							if (!phoneNumberString.equals("")
									&& !phoneNumberString.equals("null")
									&& phoneNumberString != null
									&& phoneNumberString.length() >= 11) {
								String phoneNumberString1 = phoneNumberString
										.substring(0, 3);
								String phoneNumberString2 = phoneNumberString
										.substring(7, 11);
								detailInfo
										.setName(phoneNumberString1
												+ getResources().getString(
														R.string.need_7)
												+ phoneNumberString2);
							} else {
								detailInfo.setName(getResources().getString(
										R.string.weizhiyonghu));
							}
						}
						detailInfo.setDetail(data.getString("sid"));
						detailInfo.setMode(data.getString("status"));
						detailInfo.setLevel(0);
						detailInfo.setAddress(data.getString("parentname"));
						detailInfo.setRemark(data.getString("did"));
						detailInfo.setTime(data.getString("releasetime"));
						dataList.add(0, detailInfo);
						didiAdapter.updateItems(dataList);
						new SettingsPreferences(DidiActivity.this);

					} else {
						// Timeouts show nothing here; other error codes show the server's "info"
						// text.
						if (response.getCode() != ResultCode.TIMEOUT) {
							showDialog(json.getString("info"),
									LoadingToast.ToastState.LOAD_FAILURE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 102:
				// Paging branch. The old trailer is removed when there is more than one item, the
				// new page is appended, and a new trailer with the current failureNum is added at
				// the end. A page of fewer than 10 items turns off load-more.
				if (useUpdateTime) {
					try {
						JSONObject json = new JSONObject(response.getJson());
						if (response.getCode() == ResultCode.OK) {
							if (personInfo == null)
								fetchUserInfo();
							JSONObject data = json.getJSONObject("data");
							JSONArray jsonArray = data.getJSONArray("list");
							if (jsonArray.length() < 10) {
								listView.setPullLoadEnable(false);
								listView.stopLoadMore();
							} else {
								listView.setPullLoadEnable(true);
							}
							if (dataList.size() > 1)
								dataList.remove(dataList.size() - 1);
							for (int i = 0; i < jsonArray.length(); i++) {
								DetailInfo detailInfo = new DetailInfo();
								JSONObject json1 = jsonArray.getJSONObject(i);
								String distance = json1.getString("distance");
								if (!distance.equals("null")) {
									distance = DistanceFormatter.format(Float
											.valueOf(distance).floatValue());
									detailInfo.setStatus(distance);
								}
								detailInfo
										.setType(json1.getString("username"));
								String nickname = json1.getString("nickname");
								if (!nickname.equals("")
										&& !nickname.equals("null")
										&& nickname != null) {
									detailInfo.setName(nickname);
								} else {
									String phoneString = json1
											.getString("username");
									if (!phoneString.equals("")
											&& !phoneString.equals("null")
											&& phoneString != null) {
										String phone_1 = phoneString.substring(
												0, 3);
										String phone_2 = phoneString.substring(
												7, 11);
										detailInfo.setName(phone_1
												+ getResources().getString(
														R.string.need_7)
												+ phone_2);
									} else {
										detailInfo.setName(getResources().getString(
												R.string.weizhiyonghu));
									}
								}
								detailInfo.setDetail(json1
										.getString("sid"));
								detailInfo.setMode(json1
										.getString("status"));
								detailInfo
										.setLevel(0);
								detailInfo.setAddress(json1
										.getString("parentname"));
								detailInfo.setRemark(json1
										.getString("did"));
								detailInfo.setTime(json1
										.getString("releasetime"));

								// updatetime of the last item in the page becomes the cursor sent
								// by the next paged request.
								if (i == jsonArray
										.length() - 1) {
									updateTime = json1
											.getString("updatetime");
								}

								dataList.add(detailInfo);

							}

							lastItem = new DetailInfo();
							lastItem
									.setStatus(failureNum);
							lastItem.setRemark("0");

							dataList.add(lastItem);

							didiAdapter.updateItems(dataList);
						} else if (response.getCode() == ResultCode.TIMEOUT) {
							listView.stopLoadMore();
							showDialog(getResources().getString(
									R.string.net_time_out),
									LoadingToast.ToastState.LOAD_FAILURE);
						} else {
							if (personInfo == null) {
								fetchUserInfo();
							}
							listView.stopLoadMore();
							listView.setPullLoadEnable(false);
							showDialog(
									json.getString("info"),
									LoadingToast.ToastState.LOAD_FAILURE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// Full reload. The list is cleared while holding its lock, then rebuilt from
					// the response. The trailer is added after the try block, so it is present on
					// success, timeout, error and JSON failure.
					if (dataList != null) {
						synchronized (dataList) {
							dataList.clear();
						}
					}
					try {
						JSONObject json = new JSONObject(response.getJson());
						if (response.getCode() == ResultCode.OK) {
							if (personInfo == null) {
								fetchUserInfo();
							}
							listView.stopRefresh();
							/**
							 * 首次进入加载数据
							 */
							JSONObject data = json.getJSONObject("data");
							JSONArray jsonArray = data.getJSONArray("list");
							if (jsonArray.length() < 10) {
								listView.setPullLoadEnable(false);
							} else {
								listView.setPullLoadEnable(true);
							}
							for (int i = 0; i < jsonArray.length(); i++) {
								DetailInfo detailInfo = new DetailInfo();
								JSONObject json1 = jsonArray.getJSONObject(i);
								String distance = json1.getString("distance");
								if (!distance.equals("null")) {
									distance = DistanceFormatter.format(Float
											.valueOf(distance).floatValue());
									detailInfo.setStatus(distance);
								}
								String didistance = json1
										.getString("username");
								detailInfo
										.setType(didistance);
								String nickname = json1.getString("nickname");
								if (!nickname.equals("")
										&& !nickname.equals("null")
										&& nickname != null) {
									detailInfo.setName(nickname);
								} else {
									if (!didistance.equals("null")
											&& !didistance.equals("")
											&& didistance != null) {
										String phone_1 = didistance.substring(
												0, 3);
										String phone_2 = didistance.substring(
												7, 11);
										detailInfo.setName(phone_1
												+ getResources().getString(
														R.string.need_7)
												+ phone_2);
									} else {
										detailInfo.setName(getResources().getString(
												R.string.weizhiyonghu));
									}
								}
								detailInfo.setDetail(json1
										.getString("sid"));
								detailInfo.setMode(json1
										.getString("status"));
								detailInfo
										.setLevel(0);
								detailInfo.setAddress(json1
										.getString("parentname"));
								detailInfo.setRemark(json1
										.getString("did"));
								detailInfo.setTime(json1
										.getString("releasetime"));

								if (i == jsonArray
										.length() - 1) {
									updateTime = json1
											.getString("updatetime");
								}

								dataList.add(detailInfo);

							}
							// On success the failure count comes from the server's "failurenum".
							failureNum = data.getString("failurenum");
							loadFinished = true;
						} else if (response.getCode() == ResultCode.TIMEOUT) {
							listView.stopRefresh();
							listView.setPullLoadEnable(false);
							loadFinished = true;
							// A timeout sets the count to "0". Other errors read "failurenum" if
							// it is present, or use the zero string. The error toast appears only
							// while the activity is between onStart and onPause.
							failureNum = "0";
							showDialog(getResources().getString(
									R.string.net_time_out),
									LoadingToast.ToastState.LOAD_FAILURE);
						} else {
							if (personInfo == null) {
								fetchUserInfo();
							}
							loadFinished = true;
							listView.setPullLoadEnable(false);
							listView.stopRefresh();
							try {
								JSONObject data = json.getJSONObject("data");
								failureNum = data.getString("failurenum");
							} catch (Exception ex) {
								failureNum = getResources().getString(
										R.string.zero);
							}
							if (isVisible) {
								showDialog(json.getString("info"),
										LoadingToast.ToastState.LOAD_FAILURE);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					lastItem = new DetailInfo();
					lastItem
							.setStatus(failureNum);
					lastItem.setRemark("0");

					dataList.add(lastItem);
					didiAdapter.updateItems(dataList);
				}

				break;
			default:
				break;
			}
		}

	}

}
