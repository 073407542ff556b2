package com.mellalix.didi.business.center;

import com.mellalix.didi.business.view.XListView;

import java.util.ArrayList;

class OrderListRefreshListener implements XListView.XListViewListener {
	final OrderList orderList;
  OrderListRefreshListener(OrderList orderList)
  {
    this.orderList = orderList;
  }
  
  @Override
  public void onLoadMore()
  {
    this.orderList.loadOrders(orderList.keyword, 0);
  }
  
  @Override
  public void onRefresh()
  {
		this.orderList.servingAdapter = null;
		this.orderList.orderItems = new ArrayList();
		this.orderList.loadOrders("", 0);
	}
}
