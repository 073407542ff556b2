package com.mellalix.didi.business.center;

import org.json.JSONException;
import org.json.JSONObject;

import com.mellalix.didi.business.view.LoadingToast;

class ErrorResponseRunnable implements Runnable {
	private final JSONObject response;
	final OrderListResponseCallback callback;

	ErrorResponseRunnable(OrderListResponseCallback callback, JSONObject response)
  {
		this.callback = callback;
    this.response = response;
  }
  
  @Override
  public void run()
  {
    try
    {
      callback.orderList.showDialog(this.response.getString("info"), LoadingToast.ToastState.LOAD_FAILURE);
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
  }
}
