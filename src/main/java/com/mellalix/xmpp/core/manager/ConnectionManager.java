package com.mellalix.xmpp.core.manager;

import android.util.Log;

import com.mellalix.xmpp.core.LoginListener;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

/**
 * 连接管理类：建立并持有与服务器的连接，把smack的连接事件转给LoginListener
 */
public class ConnectionManager implements ConnectionListener {

	/**
	 * 是否输出调试日志
	 */
	public static boolean DEBUG_LOG = false;

	/**
	 * 服务器地址与端口，由BusinessApplication.initConnectionConfig设置
	 */
	public static String host;
	public static int port;

	private static ConnectionManager instance = null;

	private XMPPConnection connection = null;

	private List listeners = new ArrayList();

	private ConnectionManager() {
	}

	public static synchronized ConnectionManager getInstance() {
		if (instance == null) {
			instance = new ConnectionManager();
		}
		return instance;
	}

	/**
	 * 销毁实例
	 */
	public static synchronized void destory() {
		if (instance != null) {
			instance.disconnect();
			instance = null;
		}
	}

	/**
	 * 返回连接，没有则新建（登录时再连上服务器）；已有但断开的连接在后台重新连接，
	 * 曾登录过的连接由smack用原账号自动重新登录
	 */
	public synchronized XMPPConnection connect() {
		if (connection == null) {
			ConnectionConfiguration config = new ConnectionConfiguration(host, port);
			config.setReconnectionAllowed(false);
			connection = new FeatureWaitingConnection(config);
		} else if (!connection.isConnected()) {
			final XMPPConnection reconnect = connection;
			new Thread("Reconnect XMPP") {
				public void run() {
					try {
						reconnect.connect();
					} catch (XMPPException e) {
						log("reconnect failed: " + e.getMessage());
						reconnectionFailed(e);
					}
				}
			}.start();
		}
		return connection;
	}

	/**
	 * 断开并丢弃连接
	 */
	public synchronized void disconnect() {
		if (connection != null) {
			connection.removeConnectionListener(this);
			try {
				connection.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
			connection = null;
		}
	}

	public XMPPConnection getConnection() {
		return connection;
	}

	public void addXmppConnectionListener(LoginListener listener) {
		synchronized (listeners) {
			if (listener != null && !listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	public void removeXmppConnectionListener(LoginListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	private LoginListener[] getListeners() {
		synchronized (listeners) {
			return (LoginListener[]) listeners.toArray(new LoginListener[listeners.size()]);
		}
	}

	public void connectionClosed() {
		log("connectionClosed");
		for (LoginListener listener : getListeners()) {
			listener.connectionClosed();
		}
	}

	/**
	 * 流错误为conflict时表示同一账号在别处登录
	 */
	public void connectionClosedOnError(Exception e) {
		log("connectionClosedOnError: " + e);
		boolean conflict = e instanceof XMPPException
				&& ((XMPPException) e).getStreamError() != null
				&& "conflict".equals(((XMPPException) e).getStreamError().getCode());
		for (LoginListener listener : getListeners()) {
			if (conflict) {
				listener.connectionClosedOnUserConflict(e);
			} else {
				listener.connectionClosedOnNetworkError(e);
			}
		}
	}

	public void reconnectingIn(int seconds) {
		for (LoginListener listener : getListeners()) {
			listener.reconnectingIn();
		}
	}

	public void reconnectionSuccessful() {
		log("reconnectionSuccessful");
		for (LoginListener listener : getListeners()) {
			listener.reconnectionSuccessful();
		}
	}

	public void reconnectionFailed(Exception e) {
		for (LoginListener listener : getListeners()) {
			listener.reconnectionFailed(e);
		}
	}

	private static void log(String msg) {
		if (DEBUG_LOG) {
			Log.d("ConnectionManager", msg);
		}
	}

	/**
	 * 登录前等到服务器通告了SASL认证方式（TLS协商之后才会通告），
	 * 否则紧接在connect后的登录会退回到非SASL认证而失败
	 */
	static class FeatureWaitingConnection extends XMPPConnection {

		FeatureWaitingConnection(ConnectionConfiguration config) {
			super(config);
		}

		@Override
		public synchronized void login(String username, String password, String resource)
				throws XMPPException {
			long end = System.currentTimeMillis() + SmackConfiguration.getPacketReplyTimeout();
			while (isConnected() && !getSASLAuthentication().hasNonAnonymousAuthentication()
					&& System.currentTimeMillis() < end) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					break;
				}
			}
			super.login(username, password, resource);
		}
	}
}
