package com.mellalix.didi.business.center;

import com.mellalix.didi.business.view.XListView;

import java.util.ArrayList;

class OrderListRefreshListenerAlt implements XListView.XListViewListener {
	final OrderList orderList;
  OrderListRefreshListenerAlt(OrderList orderList)
  {
    this.orderList = orderList;
  }
  
  @Override
  public void onLoadMore()
  {
    this.orderList.loadOrders(orderList.keyword, 1);
  }
  
  @Override
  public void onRefresh()
  {
		this.orderList.finishedAdapter = null;
		this.orderList.orderItems = new ArrayList();
		this.orderList.loadOrders("", 1);
	}
}
