/*
 * An Android service that owns the XMPP session lifecycle. onCreate fetches the manager singletons
 * and opens a connection. onStartCommand reads an XmpploginEntity from the "userkey" extra and
 * either starts a background LoginThread or cancels everything. Connection callbacks update the
 * loggingIn, reconnecting and connectionConflict flags and post numeric codes to the
 * ServiceHandler. After login, doLoginSuccessful wires up roster, chat, subscription and presence
 * listeners through initXmpp, and destroyXmpp removes them again and disconnects; outcomes are
 * also broadcast as numeric status codes.
 */
package com.mellalix.xmpp.core.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.mellalix.xmpp.core.LoginListener;
import com.mellalix.xmpp.core.SubscriptionHelper;
import com.mellalix.xmpp.core.SubscriptionListener;
import com.mellalix.xmpp.core.SubscriptionRequestListener;
import com.mellalix.xmpp.core.handler.MessageManagerHandler;
import com.mellalix.xmpp.core.helper.XmppTimeHelper;
import com.mellalix.xmpp.core.login.XmpploginEntity;
import com.mellalix.xmpp.core.manager.ConnectionManager;
import com.mellalix.xmpp.core.manager.LoginManager;
import com.mellalix.xmpp.core.manager.PresenceManager;
import com.mellalix.xmpp.core.manager.RosterManager;
import com.mellalix.xmpp.core.manager.SubscriptionManager;

import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;

public class ImService extends Service implements LoginListener,
		SubscriptionListener, SubscriptionRequestListener {

	/**
	 * Xmpp.connection，与服务器交互的连接
	 */
	XMPPConnection connection;

	/**
	 * 消息管理器,管理消息的收发
	 */
	private ChatManager chatManager = null;

	/**
	 * 订阅管理对象
	 */
	private static SubscriptionManager subscriptionManager = null;

	/**
	 * 登陆管理,控制登陆流程
	 */
	private LoginManager loginManager = null;

	/**
	 * presence管理对象,控制联系人在线和不在线
	 */
	PresenceManager presenceManager = null;

	/**
	 * 联系人列表
	 */
	Roster roster;

	/**
	 * 联系人管理,控制查找联系人，增加联系人、移除联系人
	 */
	RosterManager rosterManager = null;
	/**
	 * 连接管理类
	 */
	private ConnectionManager connectionManager = null;

	/**
	 * 登陆xmpp实体
	 */
	XmpploginEntity loginEntity;

	/**
	 * xmpp连接是否被取消
	 */
	boolean cancelled = false;

	/**
	 * Set while a reconnect runs; isLoginBusy then refuses new login requests.
	 */
	boolean reconnecting = false; // 正在重新连接
	/**
	 * Set only by connectionClosedOnUserConflict and cleared by the other connection callbacks and
	 * by cancelLogin; while it is set, login requests are refused.
	 */
	boolean connectionConflict = false; // 连接冲突标志

	private boolean loggingIn = false; // 正在登陆
	/**
	 * Serves as the monitor that lets only one LoginThread at a time run the connect-and-login
	 * sequence; because string literals are interned, any code locking on the same literal shares
	 * this monitor.
	 */
	private String loginLock = "login"; // 登陆锁（锁定信息：登陆）

	/**
	 * packet监听器
	 */
	private PacketListener presenceListener = new PresencePacketListener(this);
	private RosterListener rosterListener = new RosterChangeListener(this);
	private ChatManagerListener chatListener = new IncomingChatListener(this);

	/**
	 * handler对象
	 */
	private Handler handler = new ServiceHandler(this);

	/**
	 * 创建服务
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		connectionManager = ConnectionManager.getInstance();
		loginManager = LoginManager.getInstance();
		presenceManager = PresenceManager.getInstance();
		rosterManager = RosterManager.getInstance();
		// The connection is opened here, so it exists before the first start command asks for a
		// login.
		connect();
	}

	/**
	 * 与服务器建立连接
	 */
	final void connect() {
		connection = this.connectionManager.connect();
	}

	/**
	 * 与服务器断开连接
	 */
	private void disconnect() {
		if (this.connectionManager != null) {
			this.connectionManager.disconnect();
			connection = null;
		}
	}

	/**
	 * 服务启动命令
	 */
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			log("ImService getLogin entity...");
			XmpploginEntity loginEntity = (XmpploginEntity) intent
					.getParcelableExtra("userkey");
			if (loginEntity != null) {
				this.loginEntity = loginEntity;
				// Option type 0 requests a login and type 1 a cancellation; any other value does
				// nothing, and the intent is still marked for redelivery.
				if (loginEntity.getOptionType() == 0) {
					if (this.isLoginBusy()) { // 状态繁忙
						// While a login or reconnect is in progress, the request is skipped.
						// START_REDELIVER_INTENT makes Android redeliver the intent if the process
						// is killed before the service stops.
						return START_REDELIVER_INTENT;
					}
					// A missing or empty platform name defaults to "android", which is passed to
					// Smack's login as the resource.
					if (loginEntity.getPlatname() == null
							|| "".equals(loginEntity.getPlatname())) {
						loginEntity.setPlatname("android");
					}
					this.login(loginEntity.getUsername(),
							loginEntity.getPassword(), loginEntity.getPlatname(), loginEntity.getTag());
				} else if (loginEntity.getOptionType() == 1) {
					log("ImService cancel mConnectionConfict=="
							+ this.connectionConflict);
					cancelLogin();
				}
			}
		} else {
			// 服务重启
			stopSelf();
			// A null intent means Android restarted the service on its own, so it stops itself and
			// asks not to be recreated.
			return START_NOT_STICKY;
		}
		return START_REDELIVER_INTENT;
	}


	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * 解绑调用
	 */
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	/**
	 * 销毁服务
	 */
	public void onDestroy() {
		super.onDestroy();
		// The handler is cleared and nulled first, so sendHandlerMessage drops anything that
		// callbacks post during teardown.
		handler.removeCallbacksAndMessages(null);
		handler = null;

		// 释放单例
		LoginManager.destroy();
		PresenceManager.destroy();
		RosterManager.destroy();
		ConnectionManager.destory();

		// The finally block makes sure status 37 is broadcast even if teardown throws.
		try {
			destroyXmpp();
		} finally {
			broadcastStatus(37);
			System.gc();
		}
	}

	/**
	 * 判断登录管理器是否处于工作状态
	 */
	private boolean isLoginBusy() {
		return this.loginManager.isIslogin() || this.loggingIn
				|| this.reconnecting || this.connectionConflict;
	}

	/**
	 * 连接是否处于工作状态
	 */
	private boolean isConnectionReady() {
		return !this.cancelled && connection != null;
	}

	/**
	 * 登录的信息
	 */
	protected void login(String account, String password, String platname, String tag) {
		// Missing credentials, or a connection that is cancelled or absent, make this return
		// silently. The login runs on a daemon thread so the caller is not blocked.
		if (account == null || "".equals(account) || password == null
				|| "".equals(password) || !isConnectionReady()) {
			return;
		}
		LoginThread loginThread = new LoginThread(account, password, platname, tag);
		loginThread.setDaemon(true);
		loginThread.start();
	}

	/**
	 * 取消登录
	 */
	private void cancelLogin() {
		// Once set, cancelled stays true for this service instance, which blocks isConnectionReady
		// and doLoginSuccessful.
		this.cancelled = true;
		this.connectionConflict = false;
		broadcastStatus(37);
		log("ImService cacel xmppServer");
		resetManagers();
		destroyXmpp();
		stopSelf();
	}

	/**
	 * 重置所有管理器
	 */
	private void resetManagers() {
		LoginManager.destroy();
		this.loginManager = LoginManager.getInstance();
		PresenceManager.destroy();
		this.presenceManager = PresenceManager.getInstance();
		RosterManager.destroy();
		this.rosterManager = RosterManager.getInstance();
	}

	/**
	 * 初始化xmpp服务
	 */
	private void initXmpp() {
		this.roster = connection.getRoster();
		if (roster != null) {
			this.roster.addRosterListener(this.rosterListener);
		}
		this.rosterManager.loadRoster(connection);

		this.chatManager = connection.getChatManager();
		// Removing before adding keeps the chat listener registered exactly once if initXmpp runs
		// again on the same chat manager.
		this.chatManager.removeChatListener(this.chatListener);
		this.chatManager.addChatListener(this.chatListener);

		subscriptionManager = SubscriptionManager.getInstance();
		// The first add on the SubscriptionManager singleton also registers its packet listener on
		// the connection and switches to manual subscription mode.
		subscriptionManager.addSubscriptionRequestListener(this);
		subscriptionManager.addSubscriptionListener(this);

		connectionManager.addXmppConnectionListener(this);
		registerPacketListeners();
		// Available presence is sent last, after every listener is in place, so contacts' presence
		// replies are caught.
		sendAvailablePresence();
	}

	/**
	 * 销毁xmpp服务
	 */
	private void destroyXmpp() {
		log("ImService destroy xmpp Service");
		if (this.chatManager != null) {
			this.chatManager.removeChatListener(this.chatListener);
			this.chatManager = null;
		}
		if (this.roster != null) {
			this.roster.removeRosterListener(this.rosterListener);
			this.roster = null;
		}
		// subscriptionManager is static and stays null until initXmpp runs, so this check lets
		// teardown run before any login.
		if (subscriptionManager != null) {
			subscriptionManager.removeSubscriptionRequestListener(this);
			subscriptionManager.removeSubscriptionListener(this);
			subscriptionManager = null;
		}
		if (this.connectionManager != null) {
			this.connectionManager.removeXmppConnectionListener(this);
		}
		if (this.connection != null) {
			this.connection.removePacketListener(this.presenceListener);
		}
		log("ImService xmpp disconnect");
		disconnect();
	}

	/**
	 * 向服务器发送上线状态
	 */
	final void sendAvailablePresence() {
		if (connection != null) {
			Presence presence = new Presence(Presence.Type.available);
			try {
				connection.sendPacket(presence);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 通知登录成功
	 */
	public void doLoginSuccessful() {
		// Both flags are cleared whatever the outcome, so a later login request is not refused as
		// busy.
		this.loggingIn = false;
		this.reconnecting = false;
		if (!cancelled) {
			if (connection != null && connection.isConnected()) {
				synchronized (this.connection) {
					this.loginManager.setImuser(connection.getUser());
					log("ImService " + this.loginManager.getImuser() + "login succ ");
					this.loginManager.setIslogin(true);
					this.loginManager.setHaslogined(true);
					log("ImService login succ initXmpp Service");
					initXmpp();
				}
			} else {
				// If the connection is gone by the time this callback runs, status 37 is broadcast
				// instead of initialising.
				broadcastStatus(37);
			}
		}
	}

	/**
	 * 注册package方法 注册{@link Presence}的事件监听器
	 */
	private void registerPacketListeners() {
		if (this.presenceManager == null) {
			this.presenceManager = PresenceManager.getInstance();
		}
		PresencePacketFilter filter = new PresencePacketFilter(this);
		// presenceListener is removed again in destroyXmpp, which pairs with this registration.
		this.connection.addPacketListener(this.presenceListener, filter);
	}

	/**
	 * 处理收到的message消息
	 * @param mMessage 入参类型Message
	 */
	synchronized void handleMessage(Message mMessage) {
		// A receipt is sent only when the sender asked for one.
		if (mMessage.isIsrequestReceipts()) {
			this.sendReceipt(mMessage.getPacketID(), mMessage.getTo(),
					mMessage.getFrom());
		}
		// XmppTimeHelper turns the message's server time into a long and computes the offset that
		// loginManager stores.
		long serverTime = XmppTimeHelper.getStringtoLong(mMessage.getServertime());
		loginManager
				.setTimedifference(XmppTimeHelper.getTimeDifference(serverTime));
		MessageManagerHandler.getInstance(this).addMessage(mMessage);
	}

	/**
	 * 启动连接成功线程
	 */
	final void startConnectThread() {
		// ConnectionManager is registered as a connection listener only while the connection is
		// live.
		if (this.connection != null && connection.isConnected()) {
			this.connection.addConnectionListener(this.connectionManager);
		}
		Thread conThread = new Thread(new ConnectSuccessTask(this));
		conThread.setDaemon(true);
		conThread.setName("Connect Succesful Thread");
		conThread.start();
	}

	/**
	 * 处理重连接
	 */
	final void handleReconnect() {
		// reconnecting is set first, so isLoginBusy refuses start commands during teardown and
		// during the delayed retry.
		this.reconnecting = true;
		if (this.connection != null) {
			try {
				// An IllegalStateException from teardown is printed and the retry thread still
				// starts. The finally block clears haslogined, so the next LoginThread takes the
				// full login branch instead of only reconnecting.
				resetManagers();
				destroyXmpp();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} finally {
				LoginManager.getInstance().setHaslogined(false);
			}
		}
		Thread conThread = new ReconnectThread(this);
		conThread.setDaemon(true);
		conThread.setName("Reconnect Server Thread");
		conThread.start();
	}

	/**
	 * 开始重连
	 */
	final void startReconnectThread() {
		if (this.connection != null && this.connection.isConnected()) {
			this.connection.addConnectionListener(this.connectionManager);
		}
		Thread conThread = new Thread(new ReconnectSuccessTask(this));
		conThread.setDaemon(true);
		conThread.setName("Reconnect Succesful Thread");
		conThread.start();
	}

	/**
	 * 发送句柄信息
	 */
	private void sendHandlerMessage(int what, Object obj) {
		Handler handler = this.handler;
		// The handler becomes null in onDestroy, and messages sent after that are dropped.
		if (handler == null) {
			return;
		}
		android.os.Message msg = handler.obtainMessage();
		msg.what = what;
		msg.obj = obj;
		handler.sendMessage(msg);
	}

	/**
	 * 发广播的状态
	 */
	private void broadcastStatus(int status) {
		Intent intent = new Intent();
		intent.setAction("business.im.xmppchanged");
		intent.putExtra("status", status);
		sendBroadcast(intent);
		log("send broadcast status==" + status);
	}

	/**
	 * 广播连接冲突
	 */
	final void broadcastConflict() {
		Intent intent = new Intent();
		intent.setAction("business.im.xmppconflict");
		sendBroadcast(intent);
		log("send broadcast conflict action");
	}

	/**
	 * 发送回执消息
	 */
	private void sendReceipt(String id, String to, String from) {
		// SendReceiptThread's parameters are (from, to), so the receipt goes out from this
		// message's recipient back to its sender.
		new SendReceiptThread(this, to, from, id).start();
	}

	public void connectionClosed() {
		log("connectionClosed");
		this.loginManager.setIslogin(false);
		// Message code 1 is posted to the handler; the other callbacks post codes 2, 3 and 4.
		sendHandlerMessage(1, null);
		this.connectionConflict = false;
		this.reconnecting = false;
	}

	public void reconnectingIn() {
		this.connectionConflict = false;
		this.reconnecting = true;
		log("connectionReconnectingIn");
	}

	public void reconnectionSuccessful() {
		log("connectionReconnectSuccess");
		this.connectionConflict = false;
		this.reconnecting = false;
		this.loginManager.setIslogin(true);
		sendHandlerMessage(4, null);
	}

	public void reconnectionFailed(Exception e) {
		log("connectionReconnectFailed");
		this.connectionConflict = false;
		this.reconnecting = false;
		this.loginManager.setIslogin(false);
	}

	public void connectionClosedOnNetworkError(Exception e) {
		log("connectionClosedOnNetworkError");
		this.connectionConflict = false;
		this.loginManager.setIslogin(false);
		sendHandlerMessage(2, null);
	}

	public void connectionClosedOnUserConflict(Exception e) {
		log("connectionClosedOnUserConflict");
		// This flag keeps isLoginBusy true until another callback or cancelLogin clears it.
		this.connectionConflict = true;
		this.loginManager.setIslogin(false);
		sendHandlerMessage(3, null);
	}

	public void subscripted(Presence presence) {
	}

	/**
	 * An unknown sender is approved and also asked for a subscription in return, while a known
	 * contact is only approved.
	 */
	public void onReceiveSubscriptoinRequest(Presence presence) {
		SubscriptionHelper subscriptionHelper;
		String from = presence.getFrom();
		if (this.rosterManager.findUser(presence.getFrom()) == null) {
			subscriptionHelper = new SubscriptionHelper();
			subscriptionHelper.approveSubscription(presence.getFrom());
			subscriptionHelper = new SubscriptionHelper();
			subscriptionHelper.requestSubscription(presence.getFrom());
		} else {
			subscriptionHelper = new SubscriptionHelper();
			subscriptionHelper.approveSubscription(presence.getFrom());
		}
	}

	/**
	 * 记录日志输出
	 */
	void log(String message) {
		if (Connection.DEBUG_ENABLED)
			Log.d("ImService", "" + message);
	}

	private class LoginThread extends Thread {

	    private String username;;
	    private String password;
	    private String platform;
	    private String tag;

	    public LoginThread(String username, String password, String platform, String tag) {
	        this.username = username;
	        this.password = password;
	        this.platform = platform;
	        this.tag = tag;
	    }

	    @Override
	    public void run() {
	        super.run();
	        log("ImService login xmppServer");
	        XMPPConnection connection = ImService.this.connection;
	        // Readiness is checked again on the worker thread, because a cancellation can happen
	        // between start and run.
	        if(!isConnectionReady() || connection == null){
	            log("ImService login connection is null or isCanceled");
	            return;
	        }
	        synchronized (loginLock) {
	            // A session that never logged in does a full connect and authenticate. Otherwise
	            // only the socket is reconnected, and the reconnecting flag ensures a single
	            // attempt runs.
	            if (!loginManager.isHaslogined()) {
	                loggingIn = true;
	                try {
	                    log("ImService login ....");
	                    // An already authenticated connection skips connect and login and reports
	                    // success directly with code 0.
	                    if (!connection.isAuthenticated()) {
	                        log("ImService login connecting...");
	                        connection.connect();
	                        connection.login(username, password, platform);
	                        // If login returns without authenticating, no message is posted here.
	                        if (connection.isAuthenticated()) {
	                            sendHandlerMessage(0, null);
	                        }
	                    } else {
	                        sendHandlerMessage(0, null);
	                        log("ImService login succ");
	                    }
	                } catch (XMPPException e) {
	                    e.printStackTrace();
	                    loggingIn = false;
	                    log("ImService XMPPException:" + e.getMessage());
	                    // An XMPP failure broadcasts status 39, while an IllegalStateException
	                    // stops the service and broadcasts 37.
	                    broadcastStatus(39);
	                } catch (IllegalStateException e) {
	                    e.printStackTrace();
	                    loggingIn = false;
	                    log("ImService IllegalStateException:" + e.getMessage());
	                    stopSelf();
	                    broadcastStatus(37);
	                }
	            } else {
	                if (!reconnecting) {
	                    try {
	                        log("ImService connect server...");
	                        reconnecting = true;
	                        connection.connect();
	                    } catch (Exception e) {
	                        e.printStackTrace();
	                        // Clearing the flag on failure lets a later request try the reconnect
	                        // again.
	                        reconnecting = false;
	                    }
	                }
	            }
	        }
	    }

	}
}
