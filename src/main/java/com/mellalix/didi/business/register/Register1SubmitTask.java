package com.mellalix.didi.business.register;

import com.mellalix.didi.business.BusinessApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

//多线程实现第一步填写内容提交
class Register1SubmitTask implements Runnable{

	final Register_1 register1;
	
	Register1SubmitTask(Register_1 register_1) {
		register1 = register_1;
	}
	@Override
	public void run() {
		String url = String.format("%s?mobile=%s&password=%s&confirmpwd=%s&businessname=%s&address=%s&longitude=%s&latitude=%s&city=%s&ver=%s&logintoken=%s",
				"http://www.shopservice.example/api/merchant/reg", enc(register1.mobile), enc(register1.password),
				enc(register1.confirmPassword), enc(Register_1.businessName), enc(register1.businessAddress), register1.longitude,
				register1.latitude, enc(Register_1.locationAddress), BusinessApplication.getInstance().getVersionName(),
				BusinessApplication.getInstance().getLoginToken());
		register1.httpClient.setTimeout(10 * 1000);
		register1.httpClient.sendGet(url);
	}

	private static String enc(Object value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}

}
