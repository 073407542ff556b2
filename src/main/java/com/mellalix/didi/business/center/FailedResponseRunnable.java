package com.mellalix.didi.business.center;

import org.json.JSONException;
import org.json.JSONObject;

import com.mellalix.didi.business.view.LoadingToast;

class FailedResponseRunnable implements Runnable {
	final OrderListResponseCallback callback;

	private final JSONObject response;
  private final int listType;
  FailedResponseRunnable(OrderListResponseCallback callback, JSONObject response, int listType)
  {
    this.callback = callback;
    this.response = response;
    this.listType = listType;
  }
  
  @Override
  public void run()
  {
    callback.orderList.needRefresh = true;
    try
    {
      callback.orderList.showDialog(this.response.getString("info"), LoadingToast.ToastState.LOAD_FAILURE);
    }
    catch (JSONException e)
    {
      e.printStackTrace();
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
