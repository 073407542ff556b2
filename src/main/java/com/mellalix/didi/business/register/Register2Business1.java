/*
 * Lets a merchant pick service categories from a grid filled by a server reply, then either passes
 * the picks on to Register2NoBusiness1 or returns them to BusinessCenter. initData reads the cid
 * and state extras and calls requestData with code 101. ResultHandler turns each known sid in the
 * reply into a RecordItem in demands and feeds the list to OptionAdapter. Grid taps keep demands,
 * checkedStates and selectedIds in step by position, and the mode from the state extra picks the
 * request, the layout shown and where onClick sends the picks.
 */
package com.mellalix.didi.business.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellalix.didi.business.ActivityStack;
import com.mellalix.didi.business.R;
import com.mellalix.didi.business.adapter.OptionAdapter;
import com.mellalix.didi.business.base.BaseActivity;
import com.mellalix.didi.business.bean.DataCache;
import com.mellalix.didi.business.bean.RecordItem;
import com.mellalix.didi.business.center.BusinessCenter;
import com.mellalix.didi.business.center.MerchantApiClient;
import com.mellalix.didi.business.common.DialogHelper;
import com.mellalix.didi.business.common.GrayIconHelper;
import com.mellalix.didi.business.common.NoDataHelper;
import com.mellalix.didi.business.network.ResponseCallback;
import com.mellalix.didi.business.view.LoadingDialog;
import com.mellalix.didi.business.view.LoadingToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Register2Business1 extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Handler whose arg1 cases 100 and 101 mirror the codes requestData takes.
	 */
	ResultHandler handler20;
	private RelativeLayout nextLayout;
	/**
	 * Client from the latest requestData call; onDestroy cancels it if still set.
	 */
	private MerchantApiClient request;
	private LinearLayout contentLayout;
	private LinearLayout topLayout;
	/**
	 * Taken from the state extra: 0 or 1 load a company by cid, 2 or 3 load the service list, and
	 * onClick forwards picks only for 1 or 2.
	 */
	private int mode;
	private String categoryName;
	private GridView gridView;
	private LoadingDialog progressDialog;
	private FrameLayout loadingLayout;
	private ImageView fishIcon;
	private OptionAdapter adapter;
	/**
	 * demands holds one RecordItem per grid cell, checkedStates a Boolean at the same index, and
	 * selectedIds the titles (sid strings) of picked items.
	 */
	private List demands = new ArrayList();
	private List checkedStates = new ArrayList();
	ArrayList selectedIds = new ArrayList();

	/**
	 * Titles to mark as picked on load; stays empty unless mode is 0 or 3, where the list_sid
	 * extra replaces it.
	 */
	private ArrayList preselectedIds = new ArrayList();
	private int cid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register2business1);
		super.initAll();
	}

	@Override
	public void initViews() {
		this.topLayout = ((LinearLayout) findViewById(R.id.r2b1top_linear));
		this.nextLayout = ((RelativeLayout) findViewById(R.id.new_y3_relativeLayout));
		this.contentLayout = ((LinearLayout) findViewById(R.id.r2b1_linear));
		this.fishIcon = ((ImageView) findViewById(R.id.img2_fishih_icon));
		// The title bar gets two click handlers and a right button labelled 完成, which is hidden
		// below and shown again only after a mode 0 or 3 load succeeds.
		DialogHelper.initTitleBar(this, new Register2Business1NextClick(this), 0,
				getResources().getString(R.string.select_requriement_type),
				null, "", new Register2Business1SubmitClick(this), "完成");
		this.handler20 = new ResultHandler();
		this.gridView = ((GridView) findViewById(R.id.y4_gridview));
		DialogHelper.getRightButton(this).setVisibility(View.GONE);
		this.loadingLayout = ((FrameLayout) findViewById(R.id.fl1));
	}

	@Override
	public void initData() {
		// Shown by requestData and closed after every reply in ResultHandler, and also in onStop.
		progressDialog = new LoadingDialog(this, this.getResources()
				.getString(R.string.send_info));
		progressDialog.setCancelable(true);
		this.nextLayout.setOnClickListener(this);
		this.adapter = new OptionAdapter(this, this.demands);
		this.gridView.setAdapter(this.adapter);
		Intent intent = getIntent();
		// The cid extra must be a decimal string, because parseInt throws on a missing or
		// non-numeric value.
		cid = Integer.parseInt(intent.getStringExtra("cid"));
		mode = intent.getIntExtra("state", 0);
		// 请求数据
		requestData(null, 101);

		ActivityStack.getInstance().push(this);
	}

	@Override
	public void initListeners() {
		this.gridView.setOnItemClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key code 4 is the back key: the caller gets state 1 before finish, and the event still
		// goes on to the superclass.
		if (keyCode == 4) {
			Intent intent = new Intent(this, BusinessCenter.class);
			intent.putExtra("state", 1);
			setResult(RESULT_OK, intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.new_y3_relativeLayout) {
			Intent intent = new Intent(this, Register2NoBusiness1.class);
			// An empty selection shows the no-demand message instead of moving on; with picks,
			// modes 0 and 3 do nothing here.
			if (this.selectedIds.size() > 0) {
				if (mode == 2) {
					intent.putStringArrayListExtra("list", selectedIds);
					intent.putExtra("state", 1);
					startActivity(intent);
				} else if (mode == 1) {
					// Mode 1 sends the picks as list_sid with state 0 and cid as a string, while
					// mode 2 sends them as list with state 1.
					intent.putStringArrayListExtra("list_sid", selectedIds);
					intent.putExtra("state", 0);
					intent.putExtra("cid", cid + "");
					startActivity(intent);
				}
			} else {
				showDialog(getResources().getString(R.string.no_choose_any_demand), LoadingToast.ToastState.LOAD_FAILURE);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		TextView checkBox = ((TextView) view
				.findViewById(R.id.gridview_checkbox));
		boolean checked = ((Boolean) this.checkedStates.get(position))
				.booleanValue();
		// The cell checkbox's selected flag decides the toggle, and checkedStates, the item's
		// total (1 picked, 0 not) and selectedIds follow it. Example: tapping an unselected cell
		// at position 2 titled "21" sets checkedStates[2] true, total 1, and appends "21".
		if (checkBox.isSelected()) {
			checkBox.setSelected(false);
			this.checkedStates.set(position, false);
			((RecordItem) this.demands.get(position)).setTotal(0);
			// remove(Object) drops only the first matching title.
			this.selectedIds
					.remove(((RecordItem) this.demands.get(position)).getTitle());
		} else {
			checkBox.setSelected(true);
			this.checkedStates.set(position, true);
			((RecordItem) this.demands.get(position)).setTotal(1);
			this.selectedIds
					.add(((RecordItem) this.demands.get(position)).getTitle());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the bitmap, the no-data view and the item list, and cancels any request still
		// running.
		this.fishIcon.setImageBitmap(null);
		NoDataHelper.clearNoData(this);
		demands.clear();
		if (request != null) {
			request.cancel();
			request = null;
		}
		System.gc();
	}

	/**
	 * Builds one grid item: the title is the sid string, the label is the server name, total is 1
	 * for picked and 0 otherwise, and id is the selector icon GrayIconHelper gives for the sid.
	 */
	private RecordItem buildDemand(String title, int total, String name) {
		RecordItem demand = new RecordItem();
		demand.setTitle(title);
		demand.setLabel(name);
		demand.setTotal(total);
		demand.setId(GrayIconHelper.getSelectorIcon(title));
		return demand;
	}

	void requestData(HashMap params, int arg) {
		// Each call replaces the field, so onDestroy can cancel only the newest client.
		request = new MerchantApiClient(new BusinessMessageForwarder(this, arg));

		if (progressDialog != null) {
			progressDialog.show();
		}
		// Code 100 writes params as merchant info, while code 101 ignores params and loads
		// categories, by cid for modes 0 and 1 or as the service list for modes 2 and 3. Any other
		// code or mode sends nothing, yet the dialog is already shown.
		if (arg == 100) {
			request.setCookie(getString(R.string.send_info1));
			request.writeMerchantInfo(params);
		} else if (arg == 101) {
			request.setCookie(getString(R.string.send_info1));
			if (mode == 0 || mode == 1) {
				request.getCompany(cid + "");
			} else if (mode == 2 || mode == 3) {
				request.getServiceList();
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Dismisses the dialog so it is not left showing once the screen is hidden.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@SuppressWarnings("unchecked")
	class ResultHandler extends Handler {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ResponseCallback.Response response = (ResponseCallback.Response) msg.obj;
			switch (msg.arg1) {
			// Reply to a code 100 write. On OK it broadcasts state 6, caches selectedIds in
			// DataCache, returns state 0 with isflag 1 to the caller and finishes. A timeout or
			// any other code shows a message.
			case 100:
				try {
					// The body is parsed before the code is checked. A reply that is not valid JSON
					// shows the failure message from the catch, and the dialog below still
					// closes.
					JSONObject json = new JSONObject(response.getJson());
					if (response.getCode() == ResponseCallback.ResultCode.OK) {
						Intent intent = new Intent();
						intent.putExtra("state", 6);
						intent.putExtra("did", "0");
						intent.putExtra("mstatus", "0");
						intent.setAction("com.mellalix.didi.business.view.broadcast");
						sendBroadcast(intent);
						DataCache.getInstance().setRecords(selectedIds);
						Intent intent2 = new Intent(Register2Business1.this, BusinessCenter.class);
						intent2.putExtra("state", 0);
						intent2.putExtra("isflag", 1);
						setResult(RESULT_OK, intent2);
						Register2Business1.this.finish();
					} else if (response.getCode() == ResponseCallback.ResultCode.TIMEOUT) {
						showDialog(getResources().getString(R.string.net_time_out), LoadingToast.ToastState.LOAD_FAILURE);
					} else {
						// The message comes from the info field; if that field is missing, the
						// JSONException falls to the timeout text.
						showDialog(json.getString("info"), LoadingToast.ToastState.LOAD_FAILURE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showDialog(getResources().getString(R.string.net_time_out), LoadingToast.ToastState.LOAD_FAILURE);
				}
				break;
			// Reply to the category load. Modes 0 and 3 show the right button, take list_sid as
			// the preselected titles and hide the loading layout, while other modes show it.
			case 101:
				try {
					JSONObject json = new JSONObject(response.getJson());
					if (response.getCode() == ResponseCallback.ResultCode.OK) {
						if (mode != 0 && mode != 3) {
							loadingLayout.setVisibility(View.VISIBLE);
						} else {
							DialogHelper.getRightButton(Register2Business1.this).setVisibility(View.VISIBLE);
							Intent intent = getIntent();
							preselectedIds = (ArrayList) intent.getStringArrayListExtra("list_sid");
							loadingLayout.setVisibility(View.GONE);
							loadingLayout.setBackgroundResource(R.drawable.edittext_midd_no);
						}
						contentLayout.setVisibility(View.VISIBLE);
						
						// Each entry needs a sid that parses as an integer and a name. Only sids
						// 1, 4, 20 to 27, 33 and 34 become items, in reply order; others are
						// skipped. Example: sid "21" adds an item titled "21", while sid "5" adds
						// nothing.
						JSONArray serviceArray = json.getJSONArray("data");
						for (int i = 0; i < serviceArray.length(); i++) {
							JSONObject object = serviceArray.getJSONObject(i);
							String sidStr = object.getString("sid");
							categoryName = object.getString("name");
							switch (Integer.parseInt(sidStr)) {
							case 1:
								demands.add(buildDemand("1", 0, categoryName));
								break;
							case 20:
								demands.add(buildDemand("20", 0, categoryName));
								break;
							case 21:
								demands.add(buildDemand("21", 0, categoryName));
								break;
							case 22:
								demands.add(buildDemand("22", 0, categoryName));
								break;
							case 26:
								demands.add(buildDemand("26", 0, categoryName));
								break;
							case 23:
								demands.add(buildDemand("23", 0, categoryName));
								break;
							case 24:
								demands.add(buildDemand("24", 0, categoryName));
								break;
							case 25:
								demands.add(buildDemand("25", 0, categoryName));
								break;
							case 27:
								demands.add(buildDemand("27", 0, categoryName));
								break;
							case 4:
								demands.add(buildDemand("4", 0, categoryName));
								break;
							
							// 新的添加的
							case 33:
								demands.add(buildDemand("33", 0, categoryName));
								break;
							case 34:
								demands.add(buildDemand("34", 0, categoryName));
								break;
							}
						}
						// Marks each item whose title is in preselectedIds as picked and adds its
						// title to selectedIds once per match; checkedStates below still starts
						// all false.
						for(int i=0;i<preselectedIds.size();i++){
							for(int j=0;j<demands.size();j++){
								if(preselectedIds.get(i).equals(((RecordItem)demands.get(j)).getTitle())){
									((RecordItem)demands.get(j)).setTotal(1);
									selectedIds.add(((RecordItem)demands.get(j)).getTitle());
								}
							}
						}
						// checkedStates is filled with one false per item after the adapter gets
						// the list, so it matches demands by index before any tap.
						adapter.updateOptions(demands);
						for (int i = 0; i < demands.size(); i++) {
							checkedStates.add(false);
						}
						NoDataHelper.hideNoData(Register2Business1.this);
					} else if (response.getCode() == ResponseCallback.ResultCode.TIMEOUT) {
						// A timeout, an error code or an unparsable body each turn the top bar
						// white and show the no-data view before the message.
						topLayout.setBackgroundColor(getResources().getColor(R.color.white));
						NoDataHelper.showNoData(Register2Business1.this, 0);
						showDialog(getResources().getString(R.string.net_time_out), LoadingToast.ToastState.LOAD_FAILURE);
					} else {
						topLayout.setBackgroundColor(getResources().getColor(R.color.white));
						NoDataHelper.showNoData(Register2Business1.this, 0);
						showDialog(json.getString("info"), LoadingToast.ToastState.LOAD_FAILURE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					topLayout.setBackgroundColor(getResources().getColor(R.color.white));
					NoDataHelper.showNoData(Register2Business1.this, 0);
					showDialog(getResources().getString(R.string.net_time_out), LoadingToast.ToastState.LOAD_FAILURE);
				}
				break;
			}
			// Runs for every arg1, including unknown codes, so the dialog closes once per reply.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}
}
