package com.mellalix.xmpp.core.manager;

/**
 * 登录状态：当前登录用户、是否在线、是否登录过，以及服务器与本机的时间差
 */
public class LoginManager {

	private static LoginManager instance = null;

	/**
	 * 登录后的完整jid（带resource）
	 */
	private String imuser;

	private boolean islogin = false;

	private boolean haslogined = false;

	/**
	 * 服务器时间减本机时间（毫秒）
	 */
	private long timedifference = 0;

	private LoginManager() {
	}

	public static synchronized LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}

	public static synchronized void destroy() {
		instance = null;
	}

	public String getImuser() {
		return imuser;
	}

	public void setImuser(String imuser) {
		this.imuser = imuser;
	}

	public boolean isIslogin() {
		return islogin;
	}

	public void setIslogin(boolean islogin) {
		this.islogin = islogin;
	}

	public boolean isHaslogined() {
		return haslogined;
	}

	public void setHaslogined(boolean haslogined) {
		this.haslogined = haslogined;
	}

	public long getTimedifference() {
		return timedifference;
	}

	public void setTimedifference(long timedifference) {
		this.timedifference = timedifference;
	}
}
