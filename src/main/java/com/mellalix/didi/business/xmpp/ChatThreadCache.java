package com.mellalix.didi.business.xmpp;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps a peer JID to the id of its chat thread.
 */
public class ChatThreadCache {
	/**
	 * Static, so entries outlive any single chat screen. Keys are peer JIDs and values are thread
	 * ids.
	 */
	public static Map threadIds = new HashMap();
}
