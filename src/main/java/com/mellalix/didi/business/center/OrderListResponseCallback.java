package com.mellalix.didi.business.center;

import android.os.Message;

import com.mellalix.didi.business.R;
import com.mellalix.didi.business.bean.OrderBean;
import com.mellalix.didi.business.bean.ProcessBean;
import com.mellalix.didi.business.network.ResponseCallback;
import com.mellalix.didi.business.security.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class OrderListResponseCallback implements ResponseCallback {
	final OrderList orderList;

  private final int listType;
  OrderListResponseCallback(OrderList orderList, int listType)
  {
    this.orderList = orderList;
    this.listType = listType;
  }

  @Override
  public void handleResponse(ResponseCallback.Response response)
  {
    List<OrderBean> orders = new ArrayList();
    Message message;
    try
    {
      JSONObject json = new JSONObject(response.getJson());
      if (response.getCode() == ResponseCallback.ResultCode.OK)
      {
        this.orderList.needRefresh = true;
        JSONArray data = json.getJSONArray("data");

        this.orderList.runOnUiThread(new LoadMoreStateRunnable(this, data, this.listType));
        for (int i = 0; i < data.length(); i++)
        {
          JSONObject orderJson = data.getJSONObject(i);
          String orderId = orderJson.getString("orderid");
          int did = orderJson.getInt("did");
          int status = orderJson.getInt("status");
          String nickname = orderJson.getString("nickname");
          String username = orderJson.getString("username");
          String photo = orderJson.getString("photo");
          String addTime = TimeUtil.formatTime(orderJson.getString("addtime"));
          String remark = orderJson.getString("remark");
          if ((remark.equals("null")) || (remark.equals(""))) {
            remark = this.orderList.getString(R.string.wu);
          }
          String rawVoice = orderJson.getString("voice");
          String sid = orderJson.getString("sid");
          String voice;
          if (rawVoice.equals("null")) {
            voice = "";
          }
          else {
            voice = rawVoice;
          }

          String parentName = orderJson.getString("parentname");
          String rawIcon = orderJson.getString("icon");
          String icon;
          if (rawIcon.equals("null")) {
            icon = "";
          }
          else {
            icon = rawIcon;
          }

          String serviceName = orderJson.getString("servicename");
          Object process = orderJson.get("process");
          String processContent = "";
          String processTime = "";
          if ((process instanceof JSONObject)) {
            if (((JSONObject) process).has("content"))
            {
              processContent = ((JSONObject) process).getString("content");
              processTime = ((JSONObject) process).getString("addtime");
            }
          }
          orders.add(new OrderBean(orderId, did, status, username, photo, addTime, remark, voice, parentName, icon, serviceName, new ProcessBean(processContent, processTime), sid, nickname));
        }
        // the last order id is the paging key for the next load
        if (orders.size() > 0) {
          this.orderList.keyword = orders.get(orders.size() - 1).getOrderId();
        }
      }
      else if (response.getCode() == ResponseCallback.ResultCode.FAILED)
      {
        this.orderList.runOnUiThread(new FailedResponseRunnable(this, json, this.listType));
      }
      else if (response.getCode() == ResponseCallback.ResultCode.TIMEOUT)
      {
        this.orderList.runOnUiThread(new TimeoutRunnable(this));
      }
      else
      {
        this.orderList.runOnUiThread(new ErrorResponseRunnable(this, json));
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    message = this.orderList.loadHandler.obtainMessage();
    message.arg1 = this.listType;
    message.obj = orders;
    message.what = 1;
    this.orderList.loadHandler.sendMessage(message);
  }
}
