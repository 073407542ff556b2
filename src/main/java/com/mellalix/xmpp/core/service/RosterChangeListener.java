package com.mellalix.xmpp.core.service;

import java.util.Collection;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 联系人列表变化时更新RosterManager
 */
class RosterChangeListener implements RosterListener {
	final ImService service;

	RosterChangeListener(ImService service) {
		this.service = service;
	}

	public void entriesAdded(Collection<String> addresses) {
		for (String address : addresses) {
			refresh(address);
		}
	}

	public void entriesUpdated(Collection<String> addresses) {
		for (String address : addresses) {
			refresh(address);
		}
	}

	public void entriesDeleted(Collection<String> addresses) {
		if (service.rosterManager != null) {
			synchronized (service.rosterManager.userMap) {
				for (String address : addresses) {
					service.rosterManager.userMap.remove(address);
				}
			}
		}
	}

	public void presenceChanged(Presence presence) {
		refresh(StringUtils.parseBareAddress(presence.getFrom()));
	}

	private void refresh(String address) {
		Roster roster = service.roster;
		if (roster == null || service.rosterManager == null) {
			return;
		}
		RosterEntry entry = roster.getEntry(address);
		if (entry != null) {
			synchronized (service.rosterManager.userMap) {
				service.rosterManager.userMap.put(address,
						service.rosterManager.createUser(entry, roster));
			}
		}
	}
}
