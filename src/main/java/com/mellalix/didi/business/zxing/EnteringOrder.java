/*
 * Screen where a merchant types or scans a shipment number, picks the courier company, and binds
 * that number to the order whose id came in the launching intent. The number comes from the edit
 * field or from the scanner's result. QueryCompaniesTask then fetches matching companies off the
 * main thread and either fills in the single match or opens the list. The listener classes in this
 * package read and write the package-private fields directly, so companies, selectedIndex,
 * companyName and companyCode are state shared between them. Submitting calls requestExpress,
 * whose response travels through QueryResultCallback into ResultHandler, which sets the activity
 * result and finishes.
 */
package com.mellalix.didi.business.zxing;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.R;
import com.mellalix.didi.business.base.BaseActivity;
import com.mellalix.didi.business.center.MerchantApiClient;
import com.mellalix.didi.business.common.DialogHelper;
import com.mellalix.didi.business.common.NetworkMessageHelper;
import com.mellalix.didi.business.network.HttpUtil;
import com.mellalix.didi.business.network.ResponseCallback;
import com.mellalix.didi.business.view.TipsToast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnteringOrder extends BaseActivity {
	private ImageView scanButton;
	private String scanResult;
	EditText orderNumberEdit;
	TextView companyNameView;
	LinearLayout companyLayout;
	Button submitButton;
	/**
	 * Name and code of the chosen company. SubmitClickListener refuses to submit while companyCode
	 * is null or empty, and OrderNumberWatcher empties the code on every edit.
	 */
	String companyName;
	String companyCode;
	/**
	 * Holds CompanyItem objects. It is filled only by QueryCompaniesTask and cleared by
	 * OrderNumberWatcher, and CompanyAdapter reads it live, so any change needs
	 * notifyDataSetChanged to show.
	 */
	ArrayList companies;
	QueryCompaniesTask queryTask;
	/**
	 * Created in initViews. QueryResultCallback posts bind responses here and drops them while
	 * this is still null.
	 */
	ResultHandler resultHandler;
	ListView companyList;
	CompanyAdapter companyAdapter;
	LinearLayout companyListLayout;
	/**
	 * Position of the chosen row, or -1 for none. loadSelectedCompany uses it to copy the row, and
	 * CompanyAdapter uses it to show the select marker.
	 */
	int selectedIndex = -1;
	private BusinessApplication app = BusinessApplication.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.initAll();
	}

	@Override
	public void initViews() {
		setContentView(R.layout.activity_entering_order);
		companyNameView = (TextView) this.findViewById(R.id.entering_com_name);
		companyLayout = (LinearLayout) this.findViewById(R.id.entering_com);
		orderNumberEdit = (EditText) this.findViewById(R.id.editText_scan);
		submitButton = (Button) this.findViewById(R.id.btn_entering_order);
		companyList = (ListView) this.findViewById(R.id.com_listView);
		scanButton = (ImageView) this.findViewById(R.id.entering_scan);
		companyListLayout = (LinearLayout) this
				.findViewById(R.id.company_list_layout);
		resultHandler = new ResultHandler();
		// The list is created here, so every listener that touches companies depends on initViews
		// having run first.
		companies = new ArrayList();
		DialogHelper.initTitleBar(this, new CancelClickListener(this), 0,
				getString(R.string.luru_yundanhao), null, null, null, null);
	}

	@Override
	public void initData() {

	}

	@Override
	public void initListeners() {
		companyLayout.setOnClickListener(new ConfirmClickListener(this));
		scanButton.setOnClickListener(new ScanClickListener(this));
		submitButton.setOnClickListener(new SubmitClickListener(this));
		companyList.setOnItemClickListener(new CompanyItemClickListener(this));
		orderNumberEdit.addTextChangedListener(new OrderNumberWatcher(this));
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 20 is the request code ScanClickListener uses to start the scanner. Only a successful
		// scan is handled, so a cancelled or rejected scan leaves the form as it was.
		if (resultCode == RESULT_OK && requestCode == 20) {
			scanResult = data.getStringExtra("result");
			if (scanResult != null) {
				// setText fires OrderNumberWatcher, which clears any earlier company choice before
				// the new lookup below starts.
				orderNumberEdit.setText(scanResult);
				submitButton.setEnabled(false);
				companyLayout.setEnabled(false);
				queryTask = new QueryCompaniesTask();
				queryTask.execute(new String[] { orderNumberEdit.getText()
						.toString().trim() });
			}
		}
	}

	// 隐藏公司下拉列表
	final void hideCompanyList() {
		// Acts only when the list is showing. The slide-out animation is attached and the adapter
		// is set again so the rows are rebound. HideCompanyListRunnable then sets the view GONE
		// 300 ms later, after the animation has had time to play.
		if (companyListLayout.getVisibility() == View.VISIBLE) {
			companyListLayout.setAnimation(AnimationUtils.loadAnimation(this,
					R.anim.company_list_out));
			companyList.setAdapter(companyAdapter);
			new Handler(getMainLooper()).postDelayed(
					new HideCompanyListRunnable(this), 300);
		}
	}

	// 获取选中的公司
	final void loadSelectedCompany() {
		// With no selection (-1) the previous name and code are kept. The list view returns the
		// adapter's CompanyItem at that position.
		if (selectedIndex != -1) {
			CompanyItem item = (CompanyItem) companyList
					.getItemAtPosition(selectedIndex);
			companyName = item.name;
			companyCode = item.code;
		}
	}

	// code 102: bind the express number to the order
	void requestExpress(int code, String orderNumber, String code2) {
		// The request code travels with the callback so ResultHandler can tell which request a
		// response belongs to. Only 102 sends anything; any other code builds a client and makes
		// no call.
		ResponseCallback callback = new QueryResultCallback(this, code);
		MerchantApiClient client = new MerchantApiClient(callback);
		client.setContext(this);
		if (code == 102) {
			HashMap maps = new HashMap();
			// Parameters sent: the logged-in member's id, the order id from the launching intent,
			// the shipment number and the company code.
			maps.put("mid", BusinessApplication.getInstance().getUserInfo()
					.getMemberId());
			maps.put("orderid", getIntent().getStringExtra("orderid"));
			maps.put("nu", orderNumber);
			maps.put("com", code2);
			client.setContext(this);
			client.setLoadingText(getString(R.string.jiazaizhong));
			client.bindExpress(maps, true);
		}
	}

	/**
	 * Untyped AsyncTask: doInBackground casts its arguments to the order-number array and runs
	 * queryCompanies off the main thread. onPostExecute then passes the String result to
	 * handleResult on the main thread. The result is the token "ok" or "empty", the server's info
	 * text, or the timeout text after any exception.
	 */
	class QueryCompaniesTask extends AsyncTask {
		protected String queryCompanies(String... params) {
			String loginToken = null;
			try {
				// If the login token cannot be encoded, the request is sent with an empty
				// logintoken parameter.
				loginToken = URLEncoder.encode(
						BusinessApplication.getInstance().getLoginToken(),
						"utf-8");
			} catch (Exception e2) {
				e2.printStackTrace();
				loginToken = "";
			}
			try {
				byte[] response = null;
				// 1.调用获取公司的接口
				if (orderNumberEdit != null
						&& !"".equals(orderNumberEdit.getText().toString()
								.trim())) {
					// The lookup uses params[0], URL-encoded as UTF-8, together with the app's
					// version name and the encoded token.
					response = HttpUtil
							.httpGet("https://api.express.example/api/public/expressauto?nu="
									+ URLEncoder.encode(params[0], "utf-8")
									+ "&ver="
									+ BusinessApplication.getInstance()
											.getVersionName()
									+ "&logintoken=" + loginToken);
				}
				String result = new String(response);
				// 去掉开头的 BOM
				if ((result != null) && (!"".equals(result))
						&& (result.charAt(0) == 65279)) {
					result = result.substring(1, result.length());
				}
				// A body that is not JSON, or that has no status field, throws, and the catch
				// below reports it as the timeout text.
				JSONObject JSON = new JSONObject(result);
				int status = JSON.getInt("status");
				if (status == 1) {
					JSONArray array = (JSONArray) JSON.get("data");
					if (array.length() >= 1) {
						companies.clear();
						for (int i = 0; i < array.length(); i++) {
							// Each entry needs both companyname and code strings; if either key is
							// missing the whole lookup fails over to the timeout text.
							JSONObject json = (JSONObject) array.get(i);
							String name = json.getString("companyname"), code = json
									.getString("code");
							CompanyItem item = new CompanyItem();
							item.name = name;
							item.code = code;
							companies.add(item);
						}
					}
					// 如果company大于等于1，就说明公司存在，状态为ok，否则为empty,表示无对应公司
					if (companies.size() >= 1) {
						return "ok";
					} else {
						return "empty";
					}
				} else {
					// Any status other than 1 returns the server's info text, which handleResult
					// shows as a toast.
					String message = JSON.getString("info");
					return message;
				}

			} catch (Exception e) {
				e.printStackTrace();
				return NetworkMessageHelper.getTimeoutText();

			}

		}

		/**
		 * Runs on the main thread and first turns back on the two controls disabled before the
		 * lookup. Then "empty" shows a toast, one company is filled in directly without opening
		 * the list, several companies open the list with its slide-in animation, and any other
		 * string is shown as a message.
		 */
		protected void handleResult(String result) {
			super.onPostExecute(result);
			submitButton.setEnabled(true);
			companyLayout.setEnabled(true);
			if ("empty".equals(result)) {
				TipsToast.showTips(EnteringOrder.this, "无对应所属公司",
						Toast.LENGTH_SHORT);
			} else if ("ok".equals(result)) {
				if (companies.size() == 1) {
					// An adapter is still built for a single company, so the list rows can be read
					// later through loadSelectedCompany.
					companyAdapter = new CompanyAdapter();
					companyList.setAdapter(companyAdapter);
					CompanyItem item = (CompanyItem) companies.get(0);
					companyName = item.name;
					companyCode = item.code;
					companyNameView.setText(companyName);
					companyNameView.setTextColor(getResources().getColor(
							R.color.black));
				} else {
					companyListLayout.setVisibility(View.VISIBLE);
					companyAdapter = new CompanyAdapter();
					companyListLayout.setAnimation(AnimationUtils.loadAnimation(
							EnteringOrder.this, R.anim.company_list));
					companyList.setAdapter(companyAdapter);
				}
			} else {
				TipsToast.showTips(EnteringOrder.this, result,
						Toast.LENGTH_SHORT);
			}
		}

		// handle data
		@Override
		protected Object doInBackground(Object... deliver) {
			return queryCompanies((String[]) deliver);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleResult((String) result);
		}
	}

	// request callback
	class ResultHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// arg1 carries the request code set by QueryResultCallback, and obj carries the
			// response. For 102, status "1" finishes with RESULT_OK and the trimmed number. Any
			// other outcome finishes with RESULT_CANCELED and either the server's info text or the
			// timeout text.
			ResponseCallback.Response response = (ResponseCallback.Response) msg.obj;
			switch (msg.arg1) {
			case 102:
				// Submit is turned back on first, so the button works again even if the response
				// cannot be parsed.
				submitButton.setEnabled(true);
				Intent intent = null;
				try {
					intent = new Intent();
					// If the body is not valid JSON, setResult and finish are skipped and the
					// screen stays open.
					JSONObject json = new JSONObject(response.getJson());
					if (response.getCode() == ResponseCallback.ResultCode.OK) {
						if ("1".equals(json.getString("status"))) {
							intent.putExtra("result", orderNumberEdit.getText()
									.toString().trim());
							setResult(RESULT_OK, intent);
						} else {
							intent.putExtra("result", json.getString("info"));
							setResult(RESULT_CANCELED, intent);
						}
					} else {
						if (response.getCode() == ResponseCallback.ResultCode.TIMEOUT) {
							intent.putExtra("result",
									NetworkMessageHelper.getTimeoutText());
							setResult(RESULT_CANCELED, intent);
						} else {
							intent.putExtra("result", json.getString("info"));
							setResult(RESULT_CANCELED, intent);
						}
					}
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}

	}

	// inner class for company
	private class CompanyItem {
		String name;
		String code;
		boolean selected = false;
	}

	// company list adapter
	class CompanyAdapter extends BaseAdapter {
		/**
		 * Count and rows come straight from companies, with no copy, so the list always mirrors
		 * that shared list.
		 */
		public int getCount() {
			return companies.size();
		}

		public Object getItem(int position) {
			// Returns null only when the list is empty; otherwise a position out of range throws
			// from ArrayList.get.
			return companies.size() == 0 ? null : companies.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			CompanyViewHolder holder;
			// get row view
			if (convertView == null) {
				holder = new CompanyViewHolder();
				convertView = LayoutInflater.from(EnteringOrder.this).inflate(
						R.layout.order_company_listview_item, null);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.orderCompanyName);
				holder.selectView = (TextView) convertView
						.findViewById(R.id.orderCompanySelect);
				convertView.setTag(holder);
			} else {
				holder = (CompanyViewHolder) convertView.getTag();
			}

			CompanyItem item = (CompanyItem) companies.get(position);
			holder.nameView.setText(item.name);
			// INVISIBLE rather than GONE keeps the marker's space, so rows stay aligned whether or
			// not they are selected.
			if (selectedIndex == position) {
				holder.selectView.setVisibility(View.VISIBLE);
			} else {
				holder.selectView.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

		class CompanyViewHolder {
			TextView nameView;
			TextView selectView;
		}
	}
}
