/*
 * Lets the user pick a company during registration. When the views are set up it asks the server
 * for the company list. CompanyListHandler turns the reply into Company items in companyList and
 * binds a CompanyAdapter to the list view. selectedCid starts empty, and the next step refuses to
 * continue until it holds a value. Once it does, Register2Business1 opens with state 1 and that
 * cid.
 */
package com.mellalix.didi.business.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellalix.didi.business.R;
import com.mellalix.didi.business.ActivityStack;
import com.mellalix.didi.business.base.BaseActivity;
import com.mellalix.didi.business.center.MerchantApiClient;
import com.mellalix.didi.business.common.DialogHelper;
import com.mellalix.didi.business.network.ResponseCallback.Response;
import com.mellalix.didi.business.network.ResponseCallback.ResultCode;
import com.mellalix.didi.business.view.LoadingToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公司信息
 * 
 */
public class Register2Business extends BaseActivity implements View.OnClickListener {
	private RelativeLayout nextLayout;
	private ImageView finishIcon;
	private MerchantApiClient requestTask;
	/**
	 * Raw list of Company objects. Replies append to it and never replace what is there, so the
	 * adapter casts each entry back to Company.
	 */
	List companyList;
	/**
	 * Empty string means no company chosen; onClick tests exactly for "".
	 */
	String selectedCid = "";
	private ListView listView;
	CompanyListHandler handler19;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_register2_y3);

		super.initAll();
	}

	@Override
	public void initViews() {
		finishIcon = (ImageView) findViewById(R.id.new_finish_icon);
		DialogHelper.initTitleBar(this, new Register2BusinessCloseClick(this), 0, getResources().getString(R.string.select_compeny),
				null, null, null, null);
		handler19 = new CompanyListHandler();
		// 获取需要的物件；
		listView = (android.widget.ListView) findViewById(R.id.lvMRBItemMyBill_1);
		companyList = new ArrayList();
		nextLayout = (RelativeLayout) findViewById(R.id.relative_next);
		// Sent after companyList is created, because the reply handler appends to it.
		requestCompanyList(100, "");

	}

	@Override
	public void initData() {
		ActivityStack.getInstance().push(this);

	}

	@Override
	public void initListeners() {
		listView.setOnItemClickListener(new Register2BusinessItemClick(this));
		nextLayout.setOnClickListener(this);
	}

	class Company {
		private String name;
		private String cid;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getCid() {
			return cid;
		}

		public void setCid(String cid) {
			this.cid = cid;
		}

	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		if (id == R.id.relative_next) {// 点击‘下一步’

			if (selectedCid.equals("")) {// 没有选择商户
				showDialog(getResources().getString(R.string.no_choose_company), LoadingToast.ToastState.LOAD_FAILURE);
			} else {
				Intent intent = new Intent(this, Register2Business1.class);
				intent.putExtra("state", 1);
				intent.putExtra("cid", selectedCid); 
				startActivity(intent);
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finishIcon.setImageBitmap(null);
		if (requestTask != null) {
			requestTask.cancel();
			requestTask = null;
		}
		System.gc();
	}

	/**
	 * 向后台请求数据
	 */
	private void requestCompanyList(int type, String para1) {
		requestTask = new MerchantApiClient(new Register2BusinessResponseHandler(this, type));
		requestTask.setActivity(this);
		// Only type 100 sends a request; para1 is not used for the call.
		if (type == 100) {
			requestTask.setLoadingText(getString(R.string.send_info));
			requestTask.getCompany("");
		}
	}

	class CompanyListHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Response response = (Response) msg.obj;

			try {
				JSONObject json = new JSONObject(response.getJson());
				if (response.getCode() == ResultCode.OK) {
					// Each entry needs "cid" and "companynme" keys. A missing key throws
					// JSONException, which lands in the catch below. An empty array binds an empty
					// list.
					JSONArray array = json.getJSONArray("data");
					for (int i = 0; i < array.length(); i++) {
						Company company = new Company();
						JSONObject obj = array.getJSONObject(i);
						company.setCid(obj.getString("cid"));
						company.setName(obj.getString("companynme"));
						companyList.add(company);
					}
					// A new adapter is built and set after every OK reply, and it reads
					// companyList as it is at that time.
					CompanyAdapter adapter = new CompanyAdapter();
					listView.setAdapter(adapter);
				} else {
					// A timeout shows the generic text; any other non-OK code shows the server's
					// "info" field.
					if (response.getCode() == ResultCode.TIMEOUT) {

						showDialog(getResources().getString(R.string.net_time_out), LoadingToast.ToastState.LOAD_FAILURE);
					} else {
						showDialog(json.getString("info"), LoadingToast.ToastState.LOAD_FAILURE);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Any parse failure, including a body that is not JSON, is reported with the same
				// time-out message.
				showDialog(getResources().getString(R.string.net_time_out), LoadingToast.ToastState.LOAD_FAILURE);
			}
		}
	}

	class CompanyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return companyList.size();
		}

		@Override
		public Object getItem(int position) {
			return companyList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions serve as ids, so they hold only until the list changes.
			return position;
		}

		/**
		 * 1、创建ItemViewHolder对象，这个对象里面有一些组件。 2、ItemViewHolder有些什么组件，这些组件依赖
		 * rbusiness_item 3、重用就是把已经创建好的ItemViewHolder对象添加一个标记 setTag，
		 * 4、真正的赋值是通过标记重新得到ItemViewHolder对象，然后对人的组件取出有效值
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ItemViewHolder itemViewHolder = null;
			// A recycled row keeps its holder in the view tag, so findViewById runs only once per
			// inflated row.
			if (convertView == null) {
				itemViewHolder = new ItemViewHolder();
				convertView = LayoutInflater.from(Register2Business.this).inflate(R.layout.rbusiness_item, null);
				itemViewHolder.nameText = (TextView) convertView.findViewById(R.id.r2_t1);
				convertView.setTag(itemViewHolder);
			} else {
				itemViewHolder = (ItemViewHolder) convertView.getTag();
			}
			// The list is raw, so the cast to Company fails at run time if anything else is ever
			// added to it.
			itemViewHolder.nameText.setText(((Company) companyList.get(position)).getName());

			return convertView;
		}

		class ItemViewHolder {
			private TextView nameText;
		}
	}

}
