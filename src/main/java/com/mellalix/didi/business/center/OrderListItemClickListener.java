package com.mellalix.didi.business.center;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.mellalix.didi.business.bean.OrderBean;

class OrderListItemClickListener implements AdapterView.OnItemClickListener {
	final OrderList orderList;

  OrderListItemClickListener(OrderList orderList)
  {
		this.orderList = orderList;
  }
  
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    if (this.orderList.orderItems.size() > 0)
    {
      Intent intent;
      if (((OrderBean) this.orderList.orderItems.get(position - 1)).getOrderType().equals("1")) // express delivery
      {

        intent = new Intent(this.orderList.context, OrderDetailForExpress.class);
      }
      else
      {
        intent = new Intent(orderList.context, OrderDetailForOther.class);
      }
      intent.putExtra("mid", this.orderList.accountId);
      intent.putExtra("orderid", ((OrderBean) this.orderList.orderItems.get(position - 1)).getOrderId());
      orderList.startActivity(intent);
    }
  }
}
