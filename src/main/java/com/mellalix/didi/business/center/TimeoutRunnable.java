package com.mellalix.didi.business.center;

import com.mellalix.didi.business.R;
import com.mellalix.didi.business.view.LoadingToast;

class TimeoutRunnable implements Runnable {
	final OrderListResponseCallback callback;

	TimeoutRunnable(OrderListResponseCallback callback)
  {
		this.callback = callback;
  }
  
  @Override
  public void run()
  {
    callback.orderList.showDialog(callback.orderList.getString(R.string.time_get_out), LoadingToast.ToastState.LOAD_FAILURE);
		callback.orderList.servingList.setPullLoadEnabled(false);
    callback.orderList.finishedList.setPullLoadEnabled(false);
  }
}
