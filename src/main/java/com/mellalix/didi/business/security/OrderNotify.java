package com.mellalix.didi.business.security;

import com.mellalix.didi.business.BusinessApplication;

/**
 * Alerts the merchant to an order push (type 205), whose tray notification is dropped: the
 * notice sound and vibration, each as the notice settings allow.
 */
public class OrderNotify {

	final String orderId;

	public OrderNotify(String orderId) {
		this.orderId = orderId;
		BusinessApplication.playSound();
		BusinessApplication.startVibrate();
	}
}
