/*
 * Maps a service-type code string to its SMS icon, using the same twelve codes as GrayIconHelper
 * with exact equals matching. Null and any other code give 0.
 */
package com.mellalix.didi.business.common;

import com.mellalix.didi.business.R;

public class SmsIconHelper {

	public static int getSmsIcon(String serviceType) {

		int resourceId = 0;
		// A null code skips the comparisons and returns 0.
		if (serviceType != null) {
			if (serviceType.equals("1")) {
				resourceId = R.drawable.kuaidi_sms;
			} else if (serviceType.equals("4")) {
				resourceId = R.drawable.zuche_sms;
			} else if (serviceType.equals("20")) {
				resourceId = R.drawable.banjia_sms;
			} else if (serviceType.equals("21")) {
				resourceId = R.drawable.huoyun_sms;
			} else if (serviceType.equals("22")) {
				resourceId = R.drawable.luntai_sms;
			} else if (serviceType.equals("23")) {
				resourceId = R.drawable.buycar_sms;
			} else if (serviceType.equals("24")) {
				resourceId = R.drawable.sellcar_sms;
			} else if (serviceType.equals("27")) {
				resourceId = R.drawable.dadian_sms;
			} else if (serviceType.equals("25")) {
				resourceId = R.drawable.daibanchexian_sms;
			} else if (serviceType.equals("26")) {
				resourceId = R.drawable.nianshen_sms;
			} else if (serviceType.equals("33")) {
				resourceId = R.drawable.baoyang_td;
			} else if (serviceType.equals("34")) {
				resourceId = R.drawable.chedai_sms;
			}
		}
		return resourceId;
	}
}
