/*
 * Shows the merchant's withdrawal and cashback records in a paged pull list. loadData sends a
 * fetch (type 1) or a delete (type 2) through a MerchantApiClient. A loading flag allows only one
 * request at a time. TakeNotesHandler handles replies by arg1. A fetch turns the "data" array into
 * CashRecords and stores the last record's wlid as the cursor for the next page. The first reply
 * creates the adapter over the shared records list, and later pages are appended.
 * CashRecordAdapter picks each row's title, text, sign and colour from the record's status and
 * type.
 */
package com.mellalix.didi.business.center;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.R;
import com.mellalix.didi.business.base.BaseActivity;
import com.mellalix.didi.business.common.DialogHelper;
import com.mellalix.didi.business.network.ResponseCallback.Response;
import com.mellalix.didi.business.view.LoadingToast;
import com.mellalix.didi.business.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WalletCashTakeNotes extends BaseActivity{
	CashRecordAdapter adapter;
	private XListView listView;
	/**
	 * Starts true and is only ever set true, so it does not stop later pages from being appended.
	 */
	private boolean hasMore;
	private MerchantApiClient dialog;
	TakeNotesHandler handler15 = new TakeNotesHandler();
	/**
	 * Paging cursor: the wlid of the last record received, used as the "newest id" for the next
	 * fetch.
	 */
	String lastId = "";
	/**
	 * Becomes the adapter's backing list by reference, so addRecords on the adapter also grows
	 * this list.
	 */
	ArrayList records = new ArrayList();
	/**
	 * Set by loadData and cleared only when the handler finishes case 1 or 2. While it is true,
	 * further loadData calls send nothing.
	 */
	private boolean loading = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallet_cash_takenotes);
		this.initAll();
	}
	@Override
	public void initViews() {
		DialogHelper.initTitleBar(this, new WalletCashTakeNotesCloseListener(this), 0, "账单记录", null, null, null, null);
		listView = (XListView) findViewById(R.id.xsList);
		listView.setVerticalScrollBarEnabled(false);
		hasMore = true;
		// The first fetch uses an empty cursor so the server returns the first page.
		loadData("", 1);
	}

	@Override
	public void initData() {
		// Loading more pages stays off until a reply brings a full page; the handler turns it on.
		listView.setPullLoadEnabled(false);
		listView.setPullRefreshEnabled(true);
		hasMore = true;
	}

	@Override
	public void initListeners() {
		listView.setXListViewListener(new WalletCashTakeNotesRefreshListener(this));
	}
	// 向服务器请求：1 获取记录，2 删除记录
	void loadData(String newstId, int type){		
		// A call made while a request is outstanding is dropped, not queued.
		if(!loading){
			loading = true;
			dialog = new MerchantApiClient(new WalletCashTakeNotesResultCallback(this, type));
			dialog.setContext(this);
			switch (type) {
			case 1:
				// For type 1 newstId is the paging cursor. For type 2 the same argument carries
				// the id passed to deleteWithdrawLog.
				dialog.getWithdrawLog(BusinessApplication.getInstance().getBusinessInfo().getMid(),newstId);
				dialog.showProgress(getString(R.string.send_info));
				break;
			case 2:
				dialog.deleteWithdrawLog(BusinessApplication.getInstance().getBusinessInfo().getMid(), newstId);
				dialog.showProgress(getString(R.string.send_info));
				break;
			}
		}
		// Runs whether or not a request was sent, so the pull indicators stop at once rather than
		// when the reply arrives.
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	class TakeNotesHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Response response = (Response) msg.obj;
			switch (msg.arg1) {
			case 1:
				List list = new ArrayList();
				try {
					JSONObject jsonObject = new JSONObject(response.getJson());
					int status = jsonObject.getInt("status");
					String info = jsonObject.getString("info");
					if (status == 1) {
						JSONArray datas = jsonObject.getJSONArray("data");
						// A page of 10 or more enables pull-to-load. For example, 10 records turn
						// it on, while 7 turn it off as the last page.
						if (datas.length() >= 10) {
							hasMore = true;
							listView.setPullLoadEnabled(true);
						} else {
							listView.setPullLoadEnabled(false);
						}
						for (int i = 0; i < datas.length(); i++) {
							JSONObject newJson = datas.getJSONObject(i);
							String newstatus = newJson.getString("status");
							String money = newJson.getString("money");
							String addtime = newJson.getString("addtime");
							String name = newJson.getString("name");
							String wlid = newJson.getString("wlid");
							String type = newJson.getString("type");
							// Title, content and bank get empty strings, so getView falls back to
							// its status-based texts. The server's name field goes into time's
							// neighbour slot, bank.
							list.add(new CashRecord("", addtime, "", name, money, wlid, newstatus, type));
						}
						// An empty page leaves lastId unchanged, shows the no-records message and
						// disables loading more.
						if (list.size() > 0) {
							lastId = ((CashRecord)list.get(list.size() - 1))
									.getWlid();
						} else {
							showDialog("没有账单记录", LoadingToast.ToastState.LOAD_FAILURE);
							listView.setPullLoadEnabled(false);
						}
					} else {
						showDialog(info, LoadingToast.ToastState.LOAD_FAILURE);
						listView.setPullLoadEnabled(false);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					WalletCashTakeNotes.this.showDialog(getString(R.string.net_time_out),
							LoadingToast.ToastState.LOAD_FAILURE);
				}
				// The first reply builds the adapter even when it holds no records. Later replies
				// append through addRecords.
				if (list != null) {
					if (adapter == null) {
						records.addAll(list);
						adapter = new CashRecordAdapter(records);
						listView.setAdapter(adapter);
					} else {
						if (hasMore) 
							adapter.addRecords(list);
					}
				}
				loading = false;
				break;
			case 2:
				try {
					JSONObject jsonObject = new JSONObject(response.getJson());
					int status = jsonObject.getInt("status");
					// Any status other than 1 shows the timeout message. A successful delete
					// changes nothing here.
					if (status != 1) {
						showDialog(getString(R.string.net_time_out),
								LoadingToast.ToastState.LOAD_FAILURE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showDialog(getString(R.string.net_time_out),
							LoadingToast.ToastState.LOAD_FAILURE);
				}
				loading = false;
				break;
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (this.dialog != null) {
			this.dialog.release();
			this.dialog = null;
		}
		System.gc();
	}

	class CashRecordAdapter extends BaseAdapter {
		WalletCashTakeNotes owner = WalletCashTakeNotes.this;
		List<CashRecord> records;

		@Override
		public Object getItem(int position) {
			return getRecord(position);
		}

		/**
		 * Stores the given list itself, not a copy; the activity's records field is the same list.
		 */
		public CashRecordAdapter(List records) {
			this.records = records;
		}

		public void addRecords(List newrecords) {
			this.records.addAll(newrecords);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return records != null ? records.size() : 0;
		}

		public CashRecord getRecord(int position) {
			return (CashRecord) records.get(position);
		}

		@Override
		public long getItemId(int i) {
			// Row ids are positions, so they are only stable while the list order stays the same.
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup view2) {
			ViewHolder holder;
			// Inflates a row only when no recycled view is passed in. Its views are looked up once
			// and cached in a ViewHolder via setTag.
			if (view == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(WalletCashTakeNotes.this).inflate(R.layout.wallet_cash_takenotes_item, null);
				holder.btnDel = (LinearLayout) view.findViewById(R.id.btn_del);
				holder.title = (TextView) view.findViewById(R.id.title);
				holder.time = (TextView) view.findViewById(R.id.time);
				holder.cash = (TextView) view.findViewById(R.id.cash);
				holder.content = (TextView) view.findViewById(R.id.content);
				holder.bank = (TextView) view.findViewById(R.id.bank);
				holder.leftItem = (LinearLayout) view.findViewById(R.id.left_item);
				holder.rightItem = (LinearLayout) view.findViewById(R.id.right_item);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			CashRecord item = (CashRecord) records.get(i);
			
			holder.btnDel.setVisibility(View.VISIBLE);
			// A new delete listener is bound on every getView call, carrying this row's current
			// position and record.
			holder.btnDel.setOnClickListener(new WalletCashTakeNotesDeleteListener(this, i, item));
			// Status must be a numeric string, since parseInt throws otherwise. 0 is under review,
			// 1 is success and 2 is failure. Type "1" is a withdrawal and "2" a cashback.
			int status = Integer.parseInt(item.getStatus());
			String type = item.getType();
			if (status == 0) {
				if ("1".equals(type)) {
					holder.title.setText("提现审核中");
					holder.content.setText("提现审核中：您的提现申请正在审核中...");
					holder.title.setTextColor(Color.BLUE);
					// A withdrawal always shows "-￥". A cashback shows "+￥" only on success, and a
					// plain "￥" while under review or after failure.
					holder.cash.setText("-￥" + item.getMoney());
					holder.cash.setTextColor(getResources().getColor(R.color.black_));
				} else if ("2".equals(type)) {
					holder.title.setText("返现审核中");
					holder.content.setText("返现审核中：您的返现申请正在审核中...");
					holder.title.setTextColor(Color.BLUE);
					holder.cash.setText("￥" + item.getMoney());
					holder.cash.setTextColor(getResources().getColor(R.color.black_));
				}
			} else if (status == 1) {
				if ("1".equals(type)) {
					holder.title.setText("提现成功");
					holder.title.setTextColor(Color.RED);
					holder.content.setText("提现成功：您的提现申请已通过，请注意查收。");
					holder.cash.setText("-￥" + item.getMoney());
					holder.cash.setTextColor(getResources().getColor(R.color.yellow_));
				} else if ("2".equals(type)) {
					holder.title.setText("返现成功");
					holder.title.setTextColor(Color.RED);
					holder.content.setText("返现成功：您的返现申请已通过，请注意查收。");
					holder.cash.setText("+￥" + item.getMoney());
					holder.cash.setTextColor(getResources().getColor(R.color.red));
				}
			} else if (status == 2) {
				if ("1".equals(type)) {
					holder.title.setText("提现失败");
					holder.title.setTextColor(Color.GRAY);
					holder.content.setText("提现失败：您的提现申请失败。");
					holder.cash.setText("-￥" + item.getMoney());
					holder.cash.setTextColor(Color.GRAY);
				} else if ("2".equals(type)) {
					holder.title.setText("返现失败");
					holder.title.setTextColor(Color.GRAY);
					holder.content.setText("返现失败：您的返现申请失败。");
					holder.cash.setText("￥" + item.getMoney());
					holder.cash.setTextColor(Color.GRAY);
				}
			}
			// A non-empty title or content on the record overrides the status-based text. Records
			// built by the handler have empty ones, so the defaults show.
			if (item.getTitle() != null && !"".equals(item.getTitle())) {
				holder.title.setText(item.getTitle());
			}
			if (item.getContent() != null && !"".equals(item.getContent())) {
				holder.content.setText(item.getContent());
			}
			holder.time.setText(item.getTime());
			holder.bank.setText(item.getBank());
			return view;
		}
	}

	/**
	 * @description 提现记录实体类
	 */
	class CashRecord {
		String title;
		String time;
		String content;
		String bank;
		String money;
		String wlid;
		String status;
		String type;

		public String getType() {
			return type;
		}

		public String getStatus() {
			return status;
		}

		public String getWlid() {
			return wlid;
		}

		/**
		 * The argument order is title, time, content, bank, money, wlid, status, type. The handler
		 * relies on it to place addtime in time and name in bank.
		 */
		public CashRecord(String title, String time, String content,
				String bank, String money, String wlid, String status, String type) {
			this.title = title;
			this.time = time;
			this.content = content;
			this.bank = bank;
			this.money = money;
			this.wlid = wlid;
			this.status = status;
			this.type = type;
		}

		public String getTitle() {
			return title;
		}

		public String getTime() {
			return time;
		}

		public String getContent() {
			return content;
		}

		public String getBank() {
			return bank;
		}

		public String getMoney() {
			return money;
		}
	}
	
	/**
	 * Created once per inflated row and kept in the view's tag so recycled rows skip the
	 * findViewById calls.
	 */
	class ViewHolder{
		LinearLayout btnDel;
		TextView title;
		TextView time;
		TextView cash;
		TextView content;
		TextView bank;
		LinearLayout leftItem;
		LinearLayout rightItem;
	}
}
