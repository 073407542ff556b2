package com.mellalix.xmpp.core.manager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jivesoftware.smack.util.StringUtils;

/**
 * presence管理：记录发过presence的联系人和在线联系人（按bare jid），并通知监听器
 */
public class PresenceManager {

	/**
	 * 联系人上线/下线的监听器
	 */
	public interface PresenceChangedLiestener {
		public void onPresenceChanged(String jid, boolean available);
	}

	private static PresenceManager instance = null;

	private Set presenced = new HashSet();

	private Set onlineList = new HashSet();

	private List listeners = new ArrayList();

	private PresenceManager() {
	}

	public static synchronized PresenceManager getInstance() {
		if (instance == null) {
			instance = new PresenceManager();
		}
		return instance;
	}

	public static synchronized void destroy() {
		instance = null;
	}

	/**
	 * 记录收到过jid的presence
	 */
	public synchronized void put(String jid) {
		if (jid != null) {
			presenced.add(StringUtils.parseBareAddress(jid));
		}
	}

	public synchronized boolean ispresenced(String jid) {
		return jid != null && presenced.contains(StringUtils.parseBareAddress(jid));
	}

	public synchronized void addToOnlineList(String jid) {
		if (jid != null) {
			onlineList.add(StringUtils.parseBareAddress(jid));
		}
	}

	public synchronized void removeFromOnlineList(String jid) {
		if (jid != null) {
			onlineList.remove(StringUtils.parseBareAddress(jid));
		}
	}

	public void addPresenceChangedListener(PresenceChangedLiestener listener) {
		synchronized (listeners) {
			if (listener != null && !listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	public void removePresenceChagendLisetener(PresenceChangedLiestener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	/**
	 * 通知监听器jid上线或下线
	 */
	public void triggerPresenceChanged(String jid, boolean available) {
		PresenceChangedLiestener[] copy;
		synchronized (listeners) {
			copy = (PresenceChangedLiestener[]) listeners
					.toArray(new PresenceChangedLiestener[listeners.size()]);
		}
		for (PresenceChangedLiestener listener : copy) {
			listener.onPresenceChanged(jid, available);
		}
	}
}
