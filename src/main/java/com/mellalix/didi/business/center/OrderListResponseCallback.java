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
  OrderListResponseCallback(OrderList paramOrderList, int paramInt)
  {
    this.orderList = paramOrderList;
    this.listType = paramInt;
  }

  @Override
  public void handleResponse(ResponseCallback.Response response)
  {
    List<OrderBean> localArrayList = new ArrayList();
    Message localMessage;
    try
    {
      JSONObject localJSONObject = new JSONObject(response.getJson());
      if (response.getCode() == ResponseCallback.ResultCode.OK)
      {
        this.orderList.needRefresh = true;
        JSONArray localJSONArray = localJSONObject.getJSONArray("data");
        LoadMoreStateRunnable localRunnable1 = new LoadMoreStateRunnable(this, localJSONArray, this.listType);

        this.orderList.runOnUiThread(localRunnable1);
        for (int i = 0; i < localJSONArray.length(); i++)
        {
          JSONObject localJSONObject1 = localJSONArray.getJSONObject(i);
          String str1 = localJSONObject1.getString("orderid");
          int i1 = localJSONObject1.getInt("did");
          int i2 = localJSONObject1.getInt("status");
          String str2 = localJSONObject1.getString("nickname");
          String str3 = localJSONObject1.getString("username");
          String str4 = localJSONObject1.getString("photo");
          String str5 = TimeUtil.formatTime(localJSONObject1.getString("addtime"));
          String str6 = localJSONObject1.getString("remark");
          if ((str6.equals("null")) || (str6.equals(""))) {
            str6 = this.orderList.getString(R.string.wu);
          }
          String str8 = localJSONObject1.getString("voice");
          String str9 = localJSONObject1.getString("sid");
          String str10;
          if (str8.equals("null")) {
            str10 = "";
          }
          else {
            str10 = str8;
          }

          String str11 = localJSONObject1.getString("parentname");
          String str12 = localJSONObject1.getString("icon");
          String str13;
          if (str12.equals("null")) {
            str13 = "";
          }
          else {
            str13 = str12;
          }

          String str14 = localJSONObject1.getString("servicename");
          Object localObject = localJSONObject1.get("process");
          String str15 = "";
          String str16 = "";
          if ((localObject instanceof JSONObject)) {
            if (((JSONObject) localObject).has("content"))
            {
              str15 = ((JSONObject) localObject).getString("content");
              str16 = ((JSONObject) localObject).getString("addtime");
            }
          }
          ProcessBean localProcessBean = new ProcessBean(str15, str16);
          localArrayList.add(new OrderBean(str1, i1, i2, str3, str4, str5, str6, str10, str11, str13, str14, localProcessBean, str9, str2));
        }
        // the last order id is the paging key for the next load
        if (localArrayList.size() > 0) {
          this.orderList.keyword = ((OrderBean) localArrayList.get(-1 + localArrayList.size())).getOrderId();
        }
      }
      else if (response.getCode() == ResponseCallback.ResultCode.FAILED)
      {
        FailedResponseRunnable localFailedResponseRunnable = new FailedResponseRunnable(this, localJSONObject, this.listType);
        this.orderList.runOnUiThread(localFailedResponseRunnable);
      }
      else if (response.getCode() == ResponseCallback.ResultCode.TIMEOUT)
      {
        TimeoutRunnable localTimeoutRunnable = new TimeoutRunnable(this);
        this.orderList.runOnUiThread(localTimeoutRunnable);
      }
      else
      {
        ErrorResponseRunnable localErrorResponseRunnable = new ErrorResponseRunnable(this, localJSONObject);
        this.orderList.runOnUiThread(localErrorResponseRunnable);
      }
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
    }
    localMessage = this.orderList.loadHandler.obtainMessage();
    localMessage.arg1 = this.listType;
    localMessage.obj = localArrayList;
    localMessage.what = 1;
    this.orderList.loadHandler.sendMessage(localMessage);
  }
}
