/*
 * After a three-second pause, reopens the service's connection, starts a fresh login with the
 * stored login entity, and then clears the reconnecting flag.
 */
package com.mellalix.xmpp.core.service;

/**
 * 重连线程
 * 
 */
class ReconnectThread extends Thread {
	final ImService service;

	ReconnectThread(ImService service) {
		this.service = service;
	}

	/**
	 * 运行登陆线程（延时执行【让出cpu】3秒后登陆）
	 */
	public void run() {
		super.run();
		try {
			// An interrupt only cuts the delay short; the reconnect still goes ahead.
			Thread.sleep(3000L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (this.service.loginEntity != null) {
			this.service.connect();
			this.service.login(this.service.loginEntity.getUsername(),
					this.service.loginEntity.getPassword(),
					this.service.loginEntity.getPlatname(),this.service.loginEntity.getTag());
			// login only starts a LoginThread, so this flag is cleared before that login
			// completes.
			this.service.reconnecting = false;
		}
	}
}
