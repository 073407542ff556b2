/*
 * Holds one SIP account's settings copied from a SipProfile, plus runtime fields for server id,
 * session, status and failures. getState combines them into a 0/1/2 code that isReady, isPending
 * and isError compare against.
 */
package com.normetix.data;

import android.text.TextUtils;

public class SipAccountInfo {

	// identfier 
	public int accountId = -1;
	private int serverId = -1;

	// statistical info
	private boolean enabled = false;
	private String displayName = "";
	private long timestamp = 0L;
	private int sessionId = -1;
	private int statusCode = -1;
	private String reason = "";
	private int failureCount = 0;
	private String accountName = "";
	private SipProfile profile;
	private String domain;
	private boolean active;
	private String proxy;
	private int transport;

	/**
	 * Constructor
	 */
	public SipAccountInfo() {
		serverId = -1;
		statusCode = -1;
		reason = "";
		failureCount = 0;
		accountName = "";
	}
	
	/**
	 * profile is dereferenced, so it must be non-null; this() runs first so the defaults are set
	 * before the profile values are copied.
	 */
	public SipAccountInfo(SipProfile profile) {
		this();
		this.profile = profile;
		accountName = profile.getAccountName();
		domain = profile.getDomain();
		active = profile.isActive();
		proxy = profile.getProxy();
		transport = profile.getTransport();
		displayName = profile.getDisplayName();
	}
	
	public String getAccountName() {
		return accountName;
	}

	
	public void setServerId(int id) {
		serverId = id;
	}

	public int getServerId() {
		return serverId;
	}

	public boolean isActive() {
		return active;
	}
	
	public int getStatusCode() {
		return statusCode;
	}

	public void setSessionId(int sessionId) {
		this.sessionId = sessionId;
	}

	public int getSessionId() {
		return sessionId;
	}
	
	public int getFailureCount() {
		return failureCount;
	}

	public String getDisplayName() {
		return displayName;
	}
	
	/**
	 * -1 is both the default and the "no server id" marker, so setServerId(-1) clears it.
	 */
	public boolean hasServerId() {
		return serverId != -1;
	}

	public void setTimestamp(long newTimestamp) {
		this.timestamp = newTimestamp;
	}
	

	public SipProfile getProfile() {
		return profile;
	}
	
	public boolean isPending() {
		return getState() == 1;
	}
	
	public boolean isError() {
		return getState() == 2;
	}
	
	public boolean isReady() {
		return getState() == 0;
	}
	
	/**
	 * @return 0 when ready, 1 when pending, 2 on error
	 */
	public int getState() {
		// An inactive account is ready. With no session (id below 0), it is ready if it has a
		// server id and pending otherwise. With a session, an empty display name is an error, and
		// no server id means ready. Status 200 is an error after any failure and ready otherwise;
		// -1, 100 and 183 are pending, and other codes are ready. Example: active, session 3, name
		// "a", server 7, status -1 gives 1.
		return isActive() == false ? 0 : getSessionId() >= 0 ? !TextUtils.isEmpty(
				getDisplayName()) ? !hasServerId() ? 0 : getStatusCode() != 200 ? getStatusCode() != -1 ? getStatusCode() != 183 && getStatusCode() != 100 ? 0 : 1 : 1
				: getFailureCount() > 0 ? 2 : 0 : 2 : hasServerId() ? 0 : 1;
	}

	
	
	
}
