// Stand-in for the pjsua native binding's static calls (SWIG class pjsua, shrunk to k): accounts and calls held in memory.
package org.pjsip.pjsua;

import java.util.HashMap;

/**
 * States are reported to the Callback; the remote_* methods play the far side of a call.
 */
public class k {
	static class Account {
		a config;
		int online;
		int regStatus;
	}

	static class Call {
		int accId;
		String remoteUri;
		int state;
	}

	private static final HashMap<Integer, Account> accounts = new HashMap<Integer, Account>();
	private static final HashMap<Integer, Call> calls = new HashMap<Integer, Call>();
	private static final HashMap<Integer, float[]> levels = new HashMap<Integer, float[]>();
	private static int nextAccId;
	private static int nextCallId;
	private static int defaultAcc = -1;
	private static long ecTail;
	private static int ecOptions;
	private static Callback callback;

	public static synchronized void setCallback(Callback cb) {
		callback = cb;
	}

	/** acc_add */
	public static int a(a cfg, int isDefault, int[] accId) {
		Account acc = new Account();
		acc.config = cfg;
		int id;
		synchronized (k.class) {
			id = nextAccId++;
			accounts.put(id, acc);
			if (isDefault != 0) {
				defaultAcc = id;
			}
		}
		accId[0] = id;
		if (cfg.registerOnAdd != 0) {
			b(id, 1);
		}
		return l.b_3;
	}

	/** acc_set_online_status */
	public static synchronized int a(int accId, int isOnline) {
		Account acc = accounts.get(accId);
		if (acc == null) {
			return 70004;
		}
		acc.online = isOnline;
		return l.b_3;
	}

	/** acc_set_registration: renew registers, otherwise unregisters. */
	public static int b(int accId, int renew) {
		Callback cb;
		synchronized (k.class) {
			Account acc = accounts.get(accId);
			if (acc == null) {
				return 70004;
			}
			acc.regStatus = renew != 0 && acc.config.regUri != null ? 200 : 0;
			cb = callback;
		}
		if (cb != null) {
			cb.on_reg_state(accId, accounts.get(accId).regStatus);
		}
		return l.b_3;
	}

	/** conf_adjust_rx_level */
	public static synchronized int a(int slot, float level) {
		levels(slot)[0] = level;
		return l.b_3;
	}

	/** conf_adjust_tx_level */
	public static synchronized int b(int slot, float level) {
		levels(slot)[1] = level;
		return l.b_3;
	}

	private static float[] levels(int slot) {
		float[] lv = levels.get(slot);
		if (lv == null) {
			lv = new float[] {1f, 1f};
			levels.put(slot, lv);
		}
		return lv;
	}

	/** set_ec */
	public static synchronized int a(long tailMs, int options) {
		ecTail = tailMs;
		ecOptions = options;
		return l.b_3;
	}

	/** conf_get_signal_level: the adjusted levels (0..255) while a call is confirmed, silence otherwise. */
	public static synchronized int a(int slot, long[] txLevel, long[] rxLevel) {
		boolean talking = false;
		for (Call c : calls.values()) {
			talking |= c.state == l.PJSIP_INV_STATE_CONFIRMED;
		}
		float[] lv = levels(slot);
		txLevel[0] = talking ? Math.min(255, (long) (lv[1] * 128)) : 0;
		rxLevel[0] = talking ? Math.min(255, (long) (lv[0] * 128)) : 0;
		return l.b_3;
	}

	/** Places a call from a registered account; returns the call id, or -1. */
	public static int call_make_call(int accId, String uri) {
		int id;
		synchronized (k.class) {
			Account acc = accounts.get(accId);
			if (acc == null || acc.regStatus != 200) {
				return -1;
			}
			id = newCall(accId, uri, l.PJSIP_INV_STATE_CALLING);
		}
		report(id, l.PJSIP_INV_STATE_CALLING);
		return id;
	}

	/** Answers an incoming call; codes 200..299 accept it. */
	public static int call_answer(int callId, int code) {
		synchronized (k.class) {
			Call c = calls.get(callId);
			if (c == null || c.state == l.PJSIP_INV_STATE_CONFIRMED) {
				return 70004;
			}
			if (code < 200 || code >= 300) {
				return l.b_3;
			}
			c.state = l.PJSIP_INV_STATE_CONFIRMED;
		}
		report(callId, l.PJSIP_INV_STATE_CONFIRMED);
		return l.b_3;
	}

	public static int call_hangup(int callId) {
		synchronized (k.class) {
			if (calls.remove(callId) == null) {
				return 70004;
			}
		}
		report(callId, l.PJSIP_INV_STATE_DISCONNECTED);
		return l.b_3;
	}

	/** The far side calls the account; returns the call id, or -1 when the account is not registered. */
	public static int remote_incoming_call(int accId, String fromUri) {
		int id;
		Callback cb;
		synchronized (k.class) {
			Account acc = accounts.get(accId);
			if (acc == null || acc.regStatus != 200) {
				return -1;
			}
			id = newCall(accId, fromUri, l.PJSIP_INV_STATE_INCOMING);
			cb = callback;
		}
		if (cb != null) {
			cb.on_incoming_call(accId, id, fromUri);
		}
		return id;
	}

	/** The far side rings (early), picks up (confirmed) or hangs up an outgoing call. */
	public static void remote_ring(int callId) {
		remoteState(callId, l.PJSIP_INV_STATE_EARLY);
	}

	public static void remote_answer(int callId) {
		remoteState(callId, l.PJSIP_INV_STATE_CONFIRMED);
	}

	public static void remote_hangup(int callId) {
		synchronized (k.class) {
			if (calls.remove(callId) == null) {
				return;
			}
		}
		report(callId, l.PJSIP_INV_STATE_DISCONNECTED);
	}

	private static void remoteState(int callId, int state) {
		synchronized (k.class) {
			Call c = calls.get(callId);
			if (c == null) {
				return;
			}
			c.state = state;
		}
		report(callId, state);
	}

	private static int newCall(int accId, String uri, int state) {
		Call c = new Call();
		c.accId = accId;
		c.remoteUri = uri;
		c.state = state;
		int id = nextCallId++;
		calls.put(id, c);
		return id;
	}

	private static void report(int callId, int state) {
		Callback cb;
		synchronized (k.class) {
			cb = callback;
		}
		if (cb != null) {
			cb.on_call_state(callId, state);
		}
	}
}
