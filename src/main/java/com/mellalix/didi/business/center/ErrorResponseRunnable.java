package com.mellalix.didi.business.center;

import org.json.JSONException;
import org.json.JSONObject;

import com.mellalix.didi.business.view.LoadingToast;

class ErrorResponseRunnable implements Runnable {
	private final JSONObject response;
	final OrderListResponseCallback callback;

	ErrorResponseRunnable(OrderListResponseCallback paramOrderListResponseCallback, JSONObject paramJSONObject)
  {
		callback = paramOrderListResponseCallback;
    this.response = paramJSONObject;
  }
  
  @Override
  public void run()
  {
    try
    {
      callback.orderList.showDialog(this.response.getString("info"), LoadingToast.ToastState.LOAD_FAILURE);
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
    }
  }
}
