package com.mellalix.didi.business.center;

import org.json.JSONException;
import org.json.JSONObject;

import com.mellalix.didi.business.view.LoadingToast;

class FailedResponseRunnable implements Runnable {
	final OrderListResponseCallback callback;

	private final JSONObject response;
  private final int listType;
  FailedResponseRunnable(OrderListResponseCallback paramOrderListResponseCallback, JSONObject paramJSONObject, int paramInt)
  {
    callback = paramOrderListResponseCallback;
    this.response = paramJSONObject;
    this.listType = paramInt;
  }
  
  @Override
  public void run()
  {
    callback.orderList.needRefresh = true;
    try
    {
      callback.orderList.showDialog(this.response.getString("info"), LoadingToast.ToastState.LOAD_FAILURE);
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
    }
		if (this.listType == 0) {
			callback.orderList.servingRefresh = true;
			callback.orderList.servingList.setPullLoadEnabled(false);
		} else if (this.listType == 1) {
			callback.orderList.finishedRefresh = true;
			callback.orderList.finishedList.setPullLoadEnabled(false);
		}

  }
}
