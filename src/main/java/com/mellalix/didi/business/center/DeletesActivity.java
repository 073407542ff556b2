/*
 * Shows a paged list of records fetched from the server, lets the user clear them all, and reports
 * how many were removed when the screen closes. sendRequest starts either a clear (code 100) or a
 * list fetch (code 102), and DeleteResultHandler switches on the same codes. For code 102 it
 * parses the JSON rows into DetailInfo objects, adds them to items and also to selectedItems. The
 * paging flag decides whether a list reply is added to the current rows or replaces them. The back
 * key and a successful clear both call sendDeleteBroadcast and then finish; it passes
 * selectedItems to DataCache and broadcasts deletedCount with state 7.
 */
package com.mellalix.didi.business.center;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.mellalix.didi.business.R;
import com.mellalix.didi.business.adapter.DidiListAdapter;
import com.mellalix.didi.business.base.BaseActivity;
import com.mellalix.didi.business.bean.DataCache;
import com.mellalix.didi.business.bean.DetailInfo;
import com.mellalix.didi.business.common.DialogHelper;
import com.mellalix.didi.business.network.ResponseCallback.Response;
import com.mellalix.didi.business.network.ResponseCallback.ResultCode;
import com.mellalix.didi.business.util.DistanceFormatter;
import com.mellalix.didi.business.view.LoadingToast.ToastState;
import com.mellalix.didi.business.view.XListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeletesActivity extends BaseActivity implements View.OnClickListener {
	private FrameLayout bottomView;
	private XListView listView;
	private MerchantApiClient request;
	DidiListAdapter adapter;
	DeleteResultHandler handler6;
	// 数据源
	ArrayList items = new ArrayList();
	/**
	 * Rows handed to DataCache on broadcast. Every loaded row is added here as well as to items,
	 * but a row removed singly in onActivityResult stays here, because only items drops it.
	 */
	ArrayList selectedItems = new ArrayList();
	boolean paging = false;// 判断是否为上拉加载
	boolean hasMore = true;// 默认可以上拉加载
	/**
	 * The updatetime of the last row of the most recent page, passed to getDemandListSince when
	 * paging is true. It stays null until a page with rows arrives.
	 */
	private String updateTime;
	/**
	 * Index that onActivityResult removes from items when a result reports a delete. The remove
	 * happens only if the index is still inside the list.
	 */
	int position = 0;
	int requestCode = 0;
	/**
	 * Running count of removed rows, sent as the "total" extra. It grows by one for each single
	 * delete and by items.size() for a full clear.
	 */
	private int deletedCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delete);
		super.initAll();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void initViews() {
		DialogHelper.initTitleBar(this, new DeletesCloseListener(this), 0, getResources()
				.getString(R.string.failure_order), null, null, null, null);
		bottomView = ((FrameLayout) findViewById(R.id.bottomView));
		listView = ((XListView) findViewById(R.id.lvMRBItemMyBill_delete));
		handler6 = new DeleteResultHandler();
		adapter = new DidiListAdapter(this, items, 0);
		listView.setAdapter(this.adapter);
		listView.setPullLoadEnabled(true);
		listView.setVerticalScrollBarEnabled(false);
		listView.setXListViewListener(new DeletesRefreshListener(this));

	}

	@Override
	public void initData() {
		// paging starts false, so the first load asks for the list with an empty time rather than
		// updateTime.
		this.sendRequest(102);
	}

	@Override
	public void initListeners() {
		this.bottomView.setOnClickListener(this);
		listView.setOnItemClickListener(new DeletesItemClickListener(this));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == this.bottomView.getId()) {
			// Tapping the bottom bar asks the server to clear every record (code 100); the reply
			// is handled in DeleteResultHandler.
			sendRequest(100);
		}
	}

	@Override
	// 按下键盘上返回按钮
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The broadcast is sent before finish so the count and the cached records go out while
			// the activity is still alive.
			sendDeleteBroadcast();
			finish();
		}
		return false;
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// Acts only on replies to requestCode that carry data. With isdelete 1 the row at position
		// goes: for position 2 of 5 rows, 4 remain and deletedCount rises by one.
		if (arg0 == this.requestCode && arg2 != null) {
			Log.e("wdx", "--arg2----" + (arg2 == null));
			int delete = arg2.getIntExtra("isdelete", 0);
			if (delete == 1) {
				// 如果被删除 则从items中去掉
				if (items.size() > position) {
					items.remove(position);
					deletedCount = deletedCount + 1;
				}
				runOnUiThread(new DeletesRefreshRunnable(this));
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		selectedItems.clear();
	}

	// 服务器响应回调
	class DeleteResultHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.arg1 is compared with the same codes sendRequest takes, and msg.obj is cast to
			// the Response to read.
			Response response = (Response) msg.obj;
			JSONObject rootJson = null;
			JSONObject dataJson = null;
			JSONArray jsonArray = null;
			switch (msg.arg1) {
			// 清空
			case 100:
				try {
					rootJson = new JSONObject(response.getJson());
					if (response.getCode() == ResultCode.OK) {
						// The count is added before the clear empties items: with 8 rows shown and
						// 3 deleted singly earlier, the total becomes 11.
						deletedCount = deletedCount + items.size();
						items.clear();
						selectedItems.clear();
						sendDeleteBroadcast();
						finish();
					} else if (response.getCode() == ResultCode.TIMEOUT) {
						showDialog(getResources().getString(R.string.net_time_out), ToastState.LOAD_FAILURE);
					} else {
						// For failures other than a timeout, the server's "info" text is shown. A
						// reply without it ends in the JSONException catch, and no message is
						// shown.
						showDialog(rootJson.getString("info"), ToastState.LOAD_FAILURE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// 请求列表
			case 102:
				// Load-more branch: the new page is added after the rows already in items.
				if (paging == true) {
					try {
						rootJson = new JSONObject(response.getJson());
						// 成功
						if (response.getCode() == ResultCode.OK) {
							dataJson = rootJson
									.getJSONObject("data");
							jsonArray = dataJson
									.getJSONArray("list");
							// A page with fewer than 10 rows is treated as the last, so
							// pull-to-load is turned off. For example, 7 rows end paging and 10
							// rows keep it on.
							if (jsonArray.length() < 10) {
								listView.setPullLoadEnabled(false);
								listView.stopLoadMore();
							} else {
								listView.setPullLoadEnabled(true);
							}
							for (int i = 0; i < jsonArray.length(); i++) {
								DetailInfo detailInfo = new DetailInfo();
								JSONObject jsonObject = jsonArray
										.getJSONObject(i);
								String temp = jsonObject
										.getString("distance");
								// distance may come as the text "null", and then status is left
								// unset. Any other text must parse as a float or Float.valueOf
								// throws.
								if (!temp.equals("null")) {
									detailInfo
											.setStatus(DistanceFormatter.format(Float
													.valueOf(temp).floatValue()));
								}
								detailInfo
										.setType(jsonObject
												.getString("username"));
								String uname = jsonObject
										.getString("nickname");
								// The display name is the nickname unless it is empty or the text
								// "null". In that case the username is masked, or need_6 is used
								// when the username is shorter than 11 characters.
								if (uname.equals("") != true
										&& uname.equals("null") != true
										&& uname != null) {
									detailInfo.setName(uname);
								} else {
									String tel = jsonObject
											.getString("username");
									if (tel.equals("") != true
											&& tel.equals("null") != true
											&& tel != null && tel.length() >= 11) {
										// Masks the username as its first 3 characters, then
										// need_7, then characters 7 to 10. "12345678901" becomes
										// "123" + need_7 + "8901". A shorter username gets need_6.
										String teltop = tel.substring(0, 3);
										String telfoot = tel.substring(7, 11);
										String info = teltop
												+ getResources().getString(
														R.string.need_7)
												+ telfoot;
										detailInfo.setName(info);
									} else {
										detailInfo
												.setName(getResources()
														.getString(
																R.string.need_6));
									}
								}
								detailInfo.setDetail(jsonObject
										.getString("sid"));// sid
								detailInfo.setMode(jsonObject
										.getString("status"));// 状态值
								detailInfo.setLevel(0);
								detailInfo.setAddress(jsonObject
										.getString("parentname"));// 区域
								detailInfo.setRemark(jsonObject
										.getString("did"));// id
																		// 唯一标识
								detailInfo.setTime(jsonObject
										.getString("releasetime"));// 时间
								// Only the last row's updatetime is kept, so the next load-more
								// continues after this page.
								if (i == jsonArray.length() - 1) {
									updateTime = jsonObject
											.getString("updatetime");
								}
								items.add(detailInfo);
								// Each row goes into both lists, which keeps selectedItems in step
								// with what is shown.
								selectedItems.add(detailInfo);
							}
							adapter.updateItems(items);
						} else if (response.getCode() == ResultCode.TIMEOUT) {
							listView.stopLoadMore();
							showDialog(getResources().getString(R.string.net_time_out), ToastState.LOAD_FAILURE);
						} else {
							listView.stopLoadMore();
							listView.setPullLoadEnabled(false);
							showDialog(rootJson.getString("info"), ToastState.LOAD_FAILURE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// A successful refresh, as opposed to load-more, drops the current rows so the list is
					// rebuilt from the first page.
					if (items != null && response.getCode() == ResultCode.OK) {
						synchronized (items) {
							// Rows deleted one by one stay in selectedItems; the shown ones are
							// added again below.
							selectedItems.removeAll(items);
							items.clear();
						}
					}
					try {
						rootJson = new JSONObject(response.getJson());
						// 成功
						if (response.getCode() == ResultCode.OK) {
							// Refresh branch: the refresh spinner is stopped on every outcome, and
							// the page of rows is parsed the same way as in load-more.
							listView.stopRefresh();
							dataJson = rootJson
									.getJSONObject("data");
							jsonArray = dataJson
									.getJSONArray("list");
							// Same last-page rule as load-more: fewer than 10 rows turns
							// pull-to-load off.
							if (jsonArray.length() < 10) {
								listView.setPullLoadEnabled(false);
							} else {
								listView.setPullLoadEnabled(true);
							}
							for (int i = 0; i < jsonArray.length(); i++) {
								DetailInfo detailInfo = new DetailInfo();
								JSONObject jsonObject = jsonArray
										.getJSONObject(i);
								String temp = jsonObject
										.getString("distance");
								if (!temp.equals("null")) {
									detailInfo
											.setStatus(DistanceFormatter.format(Float
													.valueOf(temp).floatValue()));
								}
								detailInfo
										.setType(jsonObject
												.getString("username"));
								String uname = jsonObject
										.getString("nickname");
								if (uname.equals("") != true
										&& uname.equals("null") != true
										&& uname != null) {
									detailInfo.setName(uname);
								} else {
									String tel = jsonObject
											.getString("username");
									if (tel.equals("null") != true
											&& tel.equals("") != true
											&& tel != null && tel.length() >= 11) {
										String teltop = tel.substring(0, 3);
										String telfoot = tel.substring(7, 11);
										String info = teltop
												+ getResources().getString(
														R.string.need_7)
												+ telfoot;
										detailInfo.setName(info);
									} else {
										detailInfo
												.setName(getResources()
														.getString(
																R.string.need_6));
									}
								}
								detailInfo.setDetail(jsonObject
										.getString("sid"));// sid
								detailInfo.setMode(jsonObject
										.getString("status"));// 状态值
								detailInfo.setLevel(0);
								detailInfo.setAddress(jsonObject
										.getString("parentname"));// 区域
								detailInfo.setRemark(jsonObject
										.getString("did"));// id
																		// 唯一标识
								detailInfo.setTime(jsonObject
										.getString("releasetime"));// 时间
								if (i == jsonArray.length() - 1) {
									updateTime = jsonObject
											.getString("updatetime");
								}
								items.add(detailInfo);
								selectedItems.add(detailInfo);
							}
							adapter.updateItems(items);
							hasMore = true;
						} else if (response.getCode() == ResultCode.TIMEOUT) {
							listView.stopRefresh();
							listView.setPullLoadEnabled(false);
							hasMore = true;
							showDialog(getResources().getString(R.string.net_time_out), ToastState.LOAD_FAILURE);
						} else {
							hasMore = true;
							listView.setPullLoadEnabled(false);
							listView.stopRefresh();
							// Any other reply code shows the server's info text and turns
							// load-more off until a later successful refresh.
							showDialog(rootJson.getString("info"), ToastState.LOAD_FAILURE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}

		}

	}

	// 发送广播
	final void sendDeleteBroadcast() {
		Intent intent = new Intent();
		Log.e("cc", "--listDidi1--" + selectedItems.size());
		// selectedItems is stored in DataCache before the intent is sent, so a receiver of the
		// broadcast can find the records there.
		DataCache.getInstance().setRecords(selectedItems);
		// 命令
		intent.putExtra("state", 7);
		// 值
		intent.putExtra("total", deletedCount);
		// 广播标识
		intent.setAction("com.mellalix.didi.business.view.broadcast");
		sendBroadcast(intent);
	}

	// 清空信息列表上传 获取列表
	void sendRequest(int type) {
		// A new client is made on each call, and its callback is given type so the reply can be
		// told apart by request kind.
		request = new MerchantApiClient(new DeleteResultCallback(this, type));
		request.setContext(this);
		request.showProgress(getString(R.string.send_info));
		// 清空
		if (type == 100) {
			request.startGet();
			// 加载列表
		} else if (type == 102) {
			// Load-more passes the last updateTime. A refresh passes an empty string instead.
			if (paging == true) {
				request.getDemandListSince(updateTime);
			} else {
				request.getDemandListSince("");
			}

		}
	}

}
