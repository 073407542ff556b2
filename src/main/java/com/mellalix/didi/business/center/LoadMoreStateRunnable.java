package com.mellalix.didi.business.center;

import org.json.JSONArray;

class LoadMoreStateRunnable implements Runnable {
	final OrderListResponseCallback callback;

	private final JSONArray array;
  private final int listType;
  LoadMoreStateRunnable(OrderListResponseCallback callback, JSONArray array, int listType)
  {
    this.callback = callback;
    this.array = array;
    this.listType = listType;
  }
  
  @Override
  public void run()
  {
    // a full page of 10 items means more may follow
    if (this.array.length() >= 10)
    {
			if (listType == 0) {
				callback.orderList.servingRefresh = true;
			} else if (listType == 1) {
				callback.orderList.finishedRefresh = true;
			}
			if (listType == 0) {
				callback.orderList.servingList.setPullLoadEnabled(true);
			} else if (listType == 1) {
				callback.orderList.finishedList.setPullLoadEnabled(true);
			}


    }
    else
    {
			if (listType == 0) {
				callback.orderList.servingList.setPullLoadEnabled(false);
			} else if (listType == 1) {
				callback.orderList.finishedList.setPullLoadEnabled(false);
			}


    }
  }
}
