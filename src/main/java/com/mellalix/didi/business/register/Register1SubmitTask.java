/*
 * Runnable that sends the first registration step to the server as one GET request. It reads the
 * account and business fields from Register_1 and the app version and login token from
 * BusinessApplication.
 */
package com.mellalix.didi.business.register;

import com.mellalix.didi.business.BusinessApplication;

//多线程实现第一步填写内容提交
class Register1SubmitTask implements Runnable{

	final Register_1 register1;
	
	Register1SubmitTask(Register_1 register_1) {
		register1 = register_1;
	}
	@Override
	public void run() {
		// Text fields go through MerchantSubmitTask.encode before they go into the query.
		// Longitude, latitude, version and token are inserted unchanged.
		String url = String.format("%s?mobile=%s&password=%s&confirmpwd=%s&businessname=%s&address=%s&longitude=%s&latitude=%s&city=%s&ver=%s&logintoken=%s",
				"http://www.shopservice.example/api/merchant/reg", MerchantSubmitTask.encode(register1.mobile), MerchantSubmitTask.encode(register1.password),
				MerchantSubmitTask.encode(register1.confirmPassword), MerchantSubmitTask.encode(Register_1.businessName), MerchantSubmitTask.encode(register1.businessAddress), register1.longitude,
				register1.latitude, MerchantSubmitTask.encode(Register_1.locationAddress), BusinessApplication.getInstance().getVersionName(),
				BusinessApplication.getInstance().getLoginToken());
		// The timeout of 10 * 1000 = 10000 ms is set on the shared client just before the request
		// is sent.
		register1.httpClient.setTimeout(10 * 1000);
		register1.httpClient.sendGet(url);
	}

}
