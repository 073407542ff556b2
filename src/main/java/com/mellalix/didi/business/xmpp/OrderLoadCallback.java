/*
 * Parses the order-detail response for a chat, fills the chat's detail info and order map, and
 * then hands control to the UI thread. On success, RankingCallRunnable shows an optional call
 * dialog and signals that the order has loaded. On a non-OK code, a runnable that does nothing is
 * posted instead.
 */
package com.mellalix.didi.business.xmpp;

import com.mellalix.didi.business.R;
import com.mellalix.didi.business.bean.DetailInfo;
import com.mellalix.didi.business.network.ResponseCallback;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

//订单信息加载完毕
class OrderLoadCallback implements ResponseCallback {

	final PersonalChat chat;

	OrderLoadCallback(PersonalChat chat) {
		this.chat = chat;
	}

	@Override
	public void handleResponse(ResponseCallback.Response response) {
		try {
			String message = null;
			JSONObject jsono = new JSONObject(response.getJson());
			if (response.getCode() == ResponseCallback.ResultCode.OK) {
				// Each getString throws on a missing key, which stops parsing. Fields set before
				// that stay on the chat, and no UI runnable is posted.
				JSONObject json = jsono.getJSONObject("data");
				this.chat.didiInfo = new DetailInfo();
				this.chat.didiInfo.setDetail(json.getString("sid"));//需要类型
				this.chat.didiInfo.setMode(json.getString("status"));//服务状态
				this.chat.didiInfo.setTime(json.getString("releasetime"));//提交时间
				this.chat.didiInfo.setAddress(json.getString("servicename"));//服务名
				this.chat.didiInfo.setPhone(json.getString("parentname"));
				this.chat.didiInfo.setRemark(json.getString("did"));//需求编号
				this.chat.didiInfo.setType(json.getString("username"));
				this.chat.didiInfo.setStatus(json.getString("distance"));
				Object order = json.get("order");
				if (("" + order).equals("null")) {
					message = json.getString("order");
				} else if (order instanceof JSONObject) {
					JSONObject orderJson = json.getJSONObject("order");
					if (orderJson != null) {
						this.chat.orderInfo = new HashMap<String, Object>();
						this.chat.orderInfo.put("orderid", orderJson.getString("orderid"));
						this.chat.orderInfo.put("userid", orderJson.getString("userid"));
						this.chat.orderInfo.put("status", orderJson.getString("status"));
						this.chat.orderInfo.put("addtime", orderJson.getString("addtime"));
						this.chat.didiInfo.setExtras(this.chat.orderInfo);
					}
				}
				if(message != null && !"null".equals(message)){
					this.chat.didiInfo.setMessage(message);//留言
				}

				if("null".equals(json.getString("nickname")) || json.getString("nickname").isEmpty()){
					String username = json.getString("username");
					// Names of 11 or more characters are masked to the first three, four asterisks
					// and the characters at indexes 7 to 10, so "abcdefghijk" gives "abc****hijk".
					// Shorter names use the unknown-user string.
					if(username.length() >= 11) {
						username = username.substring(0,  3) + "****"
								+ username.substring(7, 11);
					} else {
						username = this.chat.getString(R.string.xmpp_chat_unkonwouser);
					}
					this.chat.didiInfo.setName(username);//用户名称
				}else{
					this.chat.didiInfo.setName(json.getString("nickname"));//用户名称
				}
				this.chat.didiInfo.setType(json.getString("username"));
				this.chat.runOnUiThread(new RankingCallRunnable(this, json));
			} else {
				this.chat.runOnUiThread(new EmptyRunnable(this));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
