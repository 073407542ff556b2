/*
 * Keeps a process-wide cache of the contact list. loadRoster walks the Smack roster entries of a
 * connection and turns each one into an XmppUser through createUser, stores it in userMap keyed by
 * JID, and then copies the map's values into userList. findUser looks a contact up by exact JID in
 * that map. getInstance creates the single instance lazily and destroy drops it, so the next
 * getInstance starts with empty collections.
 */
package com.mellalix.xmpp.core.manager;

import android.util.Log;

import com.mellalix.xmpp.core.model.XmppUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterGroup;
import org.jivesoftware.smack.XMPPConnection;

public class RosterManager {
	/**
	 * Set back to null by destroy, so the cache can be rebuilt from scratch by the next
	 * getInstance call.
	 */
	private static RosterManager instance = null;
	public Map userMap = new HashMap();
	private List userList = new ArrayList();

	private RosterManager() {
	}

	/**
	 * 获取实例
	 * @return 实例
	 * @see RosterManager
	 */
	public static RosterManager getInstance() {
		if (instance == null) {
			instance = new RosterManager();
		}
		return instance;
	}

	/**
	 * 销毁实例
	 */
	public static void destroy() {
		instance = null;
	}

	/**
	 * 初始化并加载好友列表
	 */
	public void loadRoster(XMPPConnection xmppConnection) {
		if (xmppConnection != null) {
			if (xmppConnection.getRoster() != null) {
				// Entries that share a JID overwrite each other, so the map holds one user per
				// JID.
				for (RosterEntry re : xmppConnection.getRoster().getEntries())
					userMap.put(re.getUser(), createUser(re, xmppConnection
							.getRoster()));
				// userList is filled from the map's values, so its order follows HashMap iteration
				// and not roster order.
				synchronized (userMap) {
					for (String source : (Set<String>) userMap.keySet())
						userList.add((XmppUser) userMap.get(source));
				}
			}
		}
	}

	/**
	 * 创建xmppuser
	 */
	public XmppUser createUser(RosterEntry re, Roster roster) {
		XmppUser user = new XmppUser();
		// When the entry has no nickname, the display name falls back to the bare JID.
		if (re.getName() == null) {
			user.setName(re.getUser());
			Log.d("user", re.getUser());
		} else {
			user.setName(re.getName());
			Log.d("user name", re.getName());
		}
		user.setJid(re.getUser());
		Log.d("user jid", re.getUser());
		// Status is a snapshot of presence at load time; later presence changes do not update this
		// object here.
		if (roster.getPresence(re.getUser()).isAvailable()) {
			user.setStatus(XmppUser.Status.ONLINE);
		} else {
			user.setStatus(XmppUser.Status.OFFLINE);
		}
		// If the entry sits in several groups, each match overwrites the group name, so the last
		// group in iteration order wins.
		for (RosterGroup rg : re.getGroups()) {
			if (rg.contains(re))
				user.setGroupName(rg.getName());
		}
		return user;
	}

	/**
	 * 查找参数对应的联系人
	 * @param jid
	 * @return 失败：null ； 成功：XmppUser
	 */
	public synchronized XmppUser findUser(String jid) {
		if (jid != null) {
			synchronized (this.userMap) {
				// A linear scan with equals, giving the same result as a direct lookup; a null or
				// unknown jid yields null.
				for (String key : (Set<String>) this.userMap.keySet()) {
					if (jid.equals(key)) {
						return (XmppUser) this.userMap.get(key);
					}
				}
			}
		}
		return null;
	}

	/**
	 * 设置手动加入列表
	 */
	public static void setManualSubscriptionMode() {
		// In Smack's manual mode, incoming subscription requests are not answered automatically
		// and are left for the application to accept or reject.
		Roster.setDefaultSubscriptionMode(Roster.SubscriptionMode.manual);
	}

}
