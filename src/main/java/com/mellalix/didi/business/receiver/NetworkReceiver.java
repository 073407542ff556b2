/*
 * Uploads location changes and sends on-duty or off-duty updates for the merchant through
 * MerchantApiClient. ResultForwarder attaches each request's code to the response as arg1 and
 * posts it to the shared static handler. On success, the handler uses that code to update the
 * saved UserInfo or the first-upload flag.
 */
package com.mellalix.didi.business.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.bean.ShopInfo;
import com.mellalix.didi.business.bean.UserInfo;
import com.mellalix.didi.business.center.MerchantApiClient;
import com.mellalix.didi.business.center.SettingXianxi;
import com.mellalix.didi.business.center.SettingsPreferences;
import com.mellalix.didi.business.network.ResponseCallback;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkReceiver extends BroadcastReceiver {
	/**
	 * Created on the main looper when the class loads, so responses are handled on the main thread
	 * whatever thread delivers them.
	 */
	static NetworkHandler handler = new NetworkHandler(BusinessApplication.getInstance().getMainLooper());
	BusinessApplication app;

	private UserInfo userInfo;

	private SettingsPreferences appSettings;

	/**
	 * Static, so the last location read is shared by all instances.
	 */
	private static ShopInfo lastLocation;

	public NetworkReceiver() {
		app = BusinessApplication.getInstance();
		userInfo = app.getUserInfo();
		appSettings = new SettingsPreferences(BusinessApplication.getInstance());

	}

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			// 网络变化不做处理
		} else if ("app.location.change".equals(action)) {
			lastLocation = BusinessApplication.getLocationBean();
			// No upload happens until the application has a location. The coordinates sent come
			// from the Intent extras, not from this bean.
			if (lastLocation == null) {
				return;
			}
			Log.i("trace", "latitude=" + intent.getStringExtra("latitude"));
			sendRequest(100, intent.getStringExtra("latitude"), intent.getStringExtra("longitude"), intent.getStringExtra("city"));
		}
	}

	/**
	 * Code 100 uploads the location, 12 sets isopened to "0" and 11 sets it to "1". Any other code
	 * builds the client but sends nothing.
	 */
	public static void sendRequest(int requestCode, String latitude, String longitude, String city) {
		MerchantApiClient merchantApi = new MerchantApiClient(new ResultForwarder(requestCode));

		if (requestCode == 100) {
			merchantApi.writeLocation(latitude, longitude, city);
		} else if (requestCode == 12) { // 下岗
			HashMap<String, String> argsMap = new HashMap<String, String>();
			argsMap.put("isopened", "0");
			// isbgrun is "0" when the requirement setting is off and "1" otherwise.
			argsMap.put("isbgrun", SettingXianxi.soundSettings.isRequirementOff() ? "0" : "1");
			merchantApi.updateMerchantInfo(argsMap, false);

		} else if (requestCode == 11) { // 上岗
			HashMap<String, String> argsMap = new HashMap<String, String>();
			argsMap.put("isopened", "1");
			argsMap.put("isbgrun", SettingXianxi.soundSettings.isRequirementOff() ? "0" : "1");
			merchantApi.updateMerchantInfo(argsMap, false);
		}
	}

	static class NetworkHandler extends Handler {

		public NetworkHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			ResponseCallback.Response response = (ResponseCallback.Response) msg.obj;
			super.handleMessage(msg);
			try {
				// The body is parsed before the result code is checked, so a non-JSON body skips
				// every update.
				JSONObject jsonObject = new JSONObject(response.getJson());
				if (response.getCode() == ResponseCallback.ResultCode.OK) {
					if (msg.arg1 == 12) { // 下岗
						UserInfo userInfo = BusinessApplication.getInstance().getUserInfo();
						userInfo.setState("0");
						userInfo.setIsOpened("0");
						BusinessApplication.getInstance().saveUserInfo(userInfo);
					} else if (msg.arg1 == 100) {
						// Only a status of "1" clears the first-upload flag; any other status
						// leaves it set.
						if ("1".equals(jsonObject.getString("status"))) {
							BusinessApplication.getInstance().setFirstUploadFlag(false);
						}
					} else if (msg.arg1 == 11) { // 上岗
						UserInfo userInfo = BusinessApplication.getInstance().getUserInfo();
						userInfo.setState("1");
						userInfo.setIsOpened("1");
						BusinessApplication.getInstance().saveUserInfo(userInfo);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
