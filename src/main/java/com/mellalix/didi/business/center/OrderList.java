/*
 * Shows the signed-in merchant's orders in two swipeable tabs: in progress and finished. Each tab
 * is an XListView on its own ViewPager page. initViews builds both pages, reads the account id and
 * requests the in-progress list. OrderLoadHandler turns each result message into that tab's
 * adapter, and the loading flag allows only one request until a result is handled. Choosing a tab
 * drops the other tab's adapter so that its next load rebuilds it, and system messages with code
 * 201 or 202 move the pager to the finished tab.
 */
package com.mellalix.didi.business.center;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.R;
import com.mellalix.didi.business.adapter.PhotoPagerAdapter;
import com.mellalix.didi.business.adapter.RobBillAdapter;
import com.mellalix.didi.business.base.BaseActivity;
import com.mellalix.didi.business.bean.OrderBean;
import com.mellalix.didi.business.common.DialogHelper;
import com.mellalix.didi.business.database.MessageStore;
import com.mellalix.didi.business.msgcenter.Msg;
import com.mellalix.didi.business.msgcenter.MsgCenter;
import com.mellalix.didi.business.msgcenter.SystemBeanMsg;
import com.mellalix.didi.business.view.XListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OrderList extends BaseActivity implements View.OnClickListener, MsgCenter.MsgListener {

    private TextView servingTab;
    private TextView finishedTab;
    private ViewPager viewPager;
    /**
     * Created in initViews and set to null in onDestroy after its pending messages are removed.
     */
    OrderLoadHandler loadHandler;
    String accountId;
    /**
     * Both flags are set true in initViews; while true, a load for a tab that already has an
     * adapter is appended to that adapter.
     */
    boolean servingRefresh;
    boolean finishedRefresh;
    XListView servingList;
    XListView finishedList;
    private MerchantApiClient requestTask;
    private ImageView servingImg;
    private ImageView finishedImg;
    Context context;
    RobBillAdapter servingAdapter;
    RobBillAdapter finishedAdapter;
    private List pageViews;
    private PhotoPagerAdapter pagerAdapter;
    private MsgCenter msgCenter = MsgCenter.getInstance();
    /**
     * Only read in onBackPressed, where true makes back press update the stored 202 and 206 system
     * messages.
     */
    boolean needRefresh = false;
    /**
     * Both tab adapters are built over this one list, and each first load appends its filtered
     * orders to it without clearing it.
     */
    ArrayList orderItems = new ArrayList();
    BusinessApplication app = BusinessApplication.getInstance();
    String keyword = "";
    private MessageStore configCache = MessageStore.getInstance();
    /**
     * Set when a request is sent and cleared only at the end of OrderLoadHandler.handleMessage, so
     * loadOrders sends nothing while a result is pending.
     */
    private boolean loading = false;
    View.OnClickListener clickListener = new OrderListBackPressListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_rob_bill);
        super.initAll();
        // Registers for onMsgChanged callbacks; onDestroy removes the registration.
        msgCenter.addListener(this);
    }

    @Override
    public void initViews() {

        DialogHelper.setupTitleBar(this, new OrderListBackClickListener(this), 0,
                getString(R.string.dingdan), null, "", null, "");
        // Both pages inflate the same layout, so each page gets its own list with the same view
        // id.
        pageViews = new ArrayList();

        // 初始化viewPager效果
        servingTab = (TextView) findViewById(R.id.tvMRBServing);
        finishedTab = (TextView) findViewById(R.id.tvMRBFinished);
        servingImg = (ImageView) findView(R.id.servicing_img);
        finishedImg = (ImageView) findView(R.id.finished_img);
        viewPager = (ViewPager) findViewById(R.id.vpMyRobBill);
        View servingView = View.inflate(this,
                R.layout.my_rob_bill_vp_item_1, null);
        pageViews.add(servingView);
        servingList = (XListView) servingView
                .findViewById(R.id.lvMRBItemMyBill_1);
        servingList.setVerticalScrollBarEnabled(false);

        View finishedView = View.inflate(this, R.layout.my_rob_bill_vp_item_1,
                null);
        pageViews.add(finishedView);
        finishedList = (XListView) finishedView
                .findViewById(R.id.lvMRBItemMyBill_1);
        finishedList.setVerticalScrollBarEnabled(false);
        // An existing pager adapter is given the new page list rather than being replaced.
        if (pagerAdapter == null) {
            pagerAdapter = new PhotoPagerAdapter(pageViews);
            viewPager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.setViews(pageViews);
        }
        // Every order request in loadOrders is made for this account id.
        accountId = app.getUserInfo().getMemberId();
        servingRefresh = true;
        finishedRefresh = true;
        context = this;
        loadHandler = new OrderLoadHandler();
        // Only the in-progress tab (flag 0) is requested here; selectTab(0) then applies the
        // matching tab styling.
        loadOrders("", 0);
        selectTab(0);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListeners() {
        servingTab.setOnClickListener(this);
        finishedTab.setOnClickListener(this);

        // viewPager初始化
        viewPager.setOnPageChangeListener(new OrderListPageChangeListener(this));
        // item点击事件
        servingList.setOnItemClickListener(new OrderListItemClickListener(this));
        servingList
                .setXListViewListener(new OrderListRefreshListener(this));

        // item点击事件
        finishedList.setOnItemClickListener(new OrderListItemClickListenerAlt(this));
        finishedList
                .setXListViewListener(new OrderListRefreshListenerAlt(this));
    }

    /**
     * Flag 0 means in progress and 1 means finished, and the flag is sent to getShopOrderList as a
     * string. If a request is already pending, no new one is sent, but the tab's pull indicators
     * are still stopped.
     */
    public void loadOrders(String keyword, int flag) {

        if (!loading) {
            loading = true;
            requestTask = new MerchantApiClient(new OrderListResponseCallback(
                    this, flag));
            requestTask.setContext(this);
            requestTask.setTimeout(10000);
            requestTask.getShopOrderList(accountId, keyword,
                    String.valueOf(flag));
            requestTask.showProgress(getString(R.string.send_info));
        }
        // The indicators stop at once, whether or not a request was sent; any flag other than 0 or
        // 1 touches neither list.
        if (flag == 0) {
            servingList.stopRefresh();
            servingList.stopLoadMore();
        } else if (flag == 1) {
            finishedList.stopRefresh();
            finishedList.stopLoadMore();
        }
    }

    @Override
    public void onClick(View view) {
        // Tab taps only move the pager to page 0 or 1.
        switch (view.getId()) {
            case R.id.tvMRBServing:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tvMRBFinished:
                viewPager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    /**
     * Stops both adapters' tickers, then colors the chosen tab red and shows its indicator image.
     * Any page other than 0 gets the finished styling, but only page 1 resets the finished list.
     * Page 0 drops the finished adapter and page 1 drops the serving adapter, so the other tab's
     * next load goes down the first-load path again.
     */
    void selectTab(int page) {
        stopAdapters();
        if (page == 0) {
            servingTab.setTextColor(getResources().getColor(R.color.red));
            finishedTab
                    .setTextColor(getResources().getColor(R.color.lightgray));
            servingTab.setSelected(true);
            finishedTab.setSelected(false);
            servingImg.setVisibility(View.VISIBLE);
            finishedImg.setVisibility(View.GONE);
        } else {
            finishedTab.setTextColor(getResources().getColor(R.color.red));
            servingTab
                    .setTextColor(getResources().getColor(R.color.lightgray));
            finishedTab.setSelected(true);
            servingTab.setSelected(false);
            servingImg.setVisibility(View.GONE);
            finishedImg.setVisibility(View.VISIBLE);
        }

        if (page == 0) {
            servingList.reset(true);

            finishedAdapter = null;
        } else if (page == 1) {
            finishedList.reset(true);

            servingAdapter = null;
        }
    }

    /**
     * Reads msg.obj as the order list and msg.arg1 as the tab flag. A null list changes nothing
     * except clearing loading.
     */
    class OrderLoadHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            List orderList = (List) msg.obj;
            int tag = msg.arg1;
            if (null != orderList) {
                if (tag == 0) {
                    // First load for this tab: only statuses 0 and 1 are kept. For example, orders
                    // with statuses [0, 2, 1] add two orders to orderItems.
                    if (null == servingAdapter) {
                        // 状态 0、1 为进行中
                        Iterator iter = orderList.iterator();
                        while (iter.hasNext()) {
                            OrderBean order = (OrderBean) iter.next();
                            if (order.getStatus() == 0 || order.getStatus() == 1) {
                                orderItems.add(order);
                            }
                        }
                        servingAdapter = new RobBillAdapter(
                                OrderList.this,
                                orderItems);
                        servingList.setAdapter(servingAdapter);
                    } else {
                        // Later loads are appended without the status filter.
                        if (servingRefresh) {
                            if (null != servingAdapter) {
                                servingAdapter.addOrders(orderList);
                            }
                        }
                    }
                } else if (tag == 1) {
                    // Keeps only orders with status 2 or 3 on the finished tab's first load.
                    if (null == finishedAdapter) {
                        // 状态 2、3 为已完成
                        Iterator iter = orderList.iterator();
                        while (iter.hasNext()) {
                            OrderBean order = (OrderBean) iter.next();
                            if (order.getStatus() == 2 || order.getStatus() == 3) {
                                orderItems.add(order);
                            }
                        }

                        finishedAdapter = new RobBillAdapter(
                                OrderList.this,
                                orderItems);
                        finishedList.setAdapter(finishedAdapter);
                    } else {
                        if (finishedRefresh) {
                            if (null != finishedAdapter) {
                                finishedAdapter.addOrders(orderList);
                            }
                        }
                    }
                }
            }
            // Lets the next loadOrders call send; if no result message arrives, loading stays
            // true.
            loading = false;
        }

    }

    @Override
    public void onBackPressed() {
        // Passes each system message id stored under codes 202 and 206 to msgCenter.setStatus.
        if (needRefresh) {
            List<String> msgIds = configCache.getSystemMsgIds(202);
            for (String id : msgIds) {
                msgCenter.setStatus(202, id);
            }
            msgIds = configCache.getSystemMsgIds(206);
            for (String id : msgIds) {
                msgCenter.setStatus(206, id);
            }
        }
        // Back always opens DidiActivity and closes this screen.
        startActivity(new Intent(this, DidiActivity.class));
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopAdapters();
    }

    /**
     * Stops the ticker of each adapter that exists; adapters dropped by selectTab are skipped.
     */
    void stopAdapters() {
        if (null != finishedAdapter) {
            finishedAdapter.ticker.stop();
        }
        if (null != servingAdapter) {
            servingAdapter.ticker.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        msgCenter.removeListener(this);
        if (null != requestTask) {
            requestTask.cancel();
            requestTask = null;
        }
        // Drops queued load results so that none reach the destroyed views.
        loadHandler.removeCallbacksAndMessages(null);
        loadHandler = null;
        System.gc();
    }

    @Override
    public void onMsgChanged(Msg msg, MsgAction msgAction) {
        // Only received SystemBeanMsg messages with code2 201 or 202 act here, and both show the
        // finished tab.
        if (msgAction == MsgAction.RECEIVE_MSG) {
            if (msg instanceof SystemBeanMsg) {
                SystemBeanMsg msg1 = (SystemBeanMsg) msg;
                if (msg1.getCode2() == 202) {
                    viewPager.setCurrentItem(1);
                }
                if (msg1.getCode2() == 201) {
                    viewPager.setCurrentItem(1);
                }
            }
        }
    }

}
