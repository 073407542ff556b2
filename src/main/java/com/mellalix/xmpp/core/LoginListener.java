package com.mellalix.xmpp.core;

/**
 * 连接状态回调，由ConnectionManager分发
 */
public interface LoginListener {

	public void doLoginSuccessful();

	public void connectionClosed();

	public void reconnectingIn();

	public void reconnectionSuccessful();

	public void reconnectionFailed(Exception e);

	public void connectionClosedOnNetworkError(Exception e);

	public void connectionClosedOnUserConflict(Exception e);
}
