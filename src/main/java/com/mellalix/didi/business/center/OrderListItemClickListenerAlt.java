package com.mellalix.didi.business.center;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.mellalix.didi.business.bean.OrderBean;

class OrderListItemClickListenerAlt implements AdapterView.OnItemClickListener {
	final OrderList orderList;

  OrderListItemClickListenerAlt(OrderList paramOrderList)
  {
    this.orderList = paramOrderList;
  }
  
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    if (this.orderList.orderItems.size() > 0)
    {
      Intent localObject;
      if (((OrderBean) this.orderList.orderItems.get(position - 1)).getOrderType().equals("1"))
      {
        localObject = new Intent(this.orderList.context, OrderDetailForExpress.class);
      }
      else
      {
        localObject = new Intent(this.orderList.context, OrderDetailForOther.class);
      }
      ((Intent) localObject).putExtra("mid", this.orderList.accountId);
      ((Intent) localObject).putExtra("orderid", ((OrderBean) this.orderList.orderItems.get(position - 1)).getOrderId());
      this.orderList.startActivity((Intent) localObject);
    }
  }
}
