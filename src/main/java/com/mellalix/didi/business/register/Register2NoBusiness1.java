/*
 * Collects a merchant's address, personal name and company name, each from its own picker screen,
 * and submits them with the category ids handed in by the previous page. onClick checks the fields
 * and builds a form map shaped by the state extra: state 0 sends isenterprise 1 and needs a
 * company, while state 1 sends isenterprise 2. sendRequest hands the map to a fresh
 * MerchantApiClient, and ResponseHandler turns the Response into either an error dialog or a move
 * to Register_3. Picker results arrive in onActivityResult, which updates the labels and also
 * saves each value into the app's UserInfo right away. cid, state and sidList are set in onClick
 * and read again by ResponseHandler, so a submit has to come before a reply is handled.
 */
package com.mellalix.didi.business.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellalix.didi.business.ActivityStack;
import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.R;
import com.mellalix.didi.business.base.BaseActivity;
import com.mellalix.didi.business.bean.ShopInfo;
import com.mellalix.didi.business.bean.UserInfo;
import com.mellalix.didi.business.center.MerchantApiClient;
import com.mellalix.didi.business.center.SettingYijian;
import com.mellalix.didi.business.center.SettingYijian1;
import com.mellalix.didi.business.common.DialogHelper;
import com.mellalix.didi.business.common.LocationActivity;
import com.mellalix.didi.business.network.ResponseCallback.Response;
import com.mellalix.didi.business.network.ResponseCallback.ResultCode;
import com.mellalix.didi.business.view.LoadingToast.ToastState;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家完善资料页面
 */
public class Register2NoBusiness1 extends BaseActivity implements
		View.OnClickListener {
	/**
	 * 图标drawable
	 */
	private ImageView nameIcon,

	addressIcon, toRightIcon1, toRightIcon, toRightIcon2, nextIcon, qiyeIcon;

	/**
	 * Layouts
	 */
	private LinearLayout nameLayout, // 个人姓名布局
			qiyeLayout, // 企业名称布局

			addressLayout;

	/**
	 * 地址text
	 */
	private TextView addressText;
	/**
	 * 下一步
	 */
	private TextView nextButton;

	/**
	 * 商家的传过来的信息
	 */
	private ArrayList sidList = new ArrayList();

	/**
	 * 商家定位信息
	 */
	private String city = "";

	/**
	 * 商家定位详细信息
	 */
	private String detailAddress;

	/**
	 * Replaced on each submit by sendRequest, and released and set to null in onDestroy.
	 */
	private MerchantApiClient requestTask;

	/**
	 * 提交按钮的容器
	 */
	private RelativeLayout submitLayout;

	/**
	 * Assigned only from the location picker result, so both stay null until an address has been
	 * chosen.
	 */
	private Double latitude, longitude;

	ResponseHandler responseHandler;

	/**
	 * Handles a Response carried in msg.obj. The body is parsed as JSON before the code is
	 * checked, so a body that is not JSON ends in the generic need_5 dialog whatever the code was.
	 */
	class ResponseHandler extends Handler {
		private ResponseHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Response response = (Response) msg.obj;
			try {
				String json = response.getJson();
				JSONObject root = new JSONObject(json);
				if (response.getCode() == ResultCode.OK) {
					BusinessApplication.getInstance();
					BusinessApplication.getInstance();
					// On success the next page gets the same cid, state and sid list that were
					// submitted, with position 0 and intent 1 as fixed extras.
					Intent i = new Intent(Register2NoBusiness1.this,
							Register_3.class);
					i.putExtra("position", 0);
					i.putExtra("intent", 1);
					i.putExtra("cid", cid);
					i.putExtra("state", state);
					i.putStringArrayListExtra("list", sidList);

					UserInfo userInfo = BusinessApplication.getInstance()
							.getUserInfo();
					// state 0 stores enterprise flag 1 and state 1 stores 2, matching what onClick
					// sent; any other state leaves the stored flag as it was.
					if (state == 0) {
						userInfo.setIsEnterprise("1");
					} else if(state==1){
						userInfo.setIsEnterprise("2");
					}
					userInfo.setBusinessName(nameText.getText().toString().trim());
					// The company label may hold a line break added in onActivityResult, so it is
					// stripped before storing.
					userInfo.setCompany(companyText.getText().toString().replace("\n", "").trim());
					userInfo.setLatitude("" + String.valueOf(latitude));
					userInfo.setLongitude("" + String.valueOf(longitude));
					userInfo.setAddress(addressText.getText().toString().trim());

					BusinessApplication.getInstance().saveUserInfo(userInfo);
					ActivityStack.loginXmpp(BusinessApplication.getInstance(),
							BusinessApplication.getInstance().getUserInfo()
									.getMemberId());
					// Register_3 is started before finishAll is called on the ActivityStack that
					// initData pushed this page onto.
					startActivity(i);
					sessionManager.finishAll();

				} else if (response.getCode() == ResultCode.TIMEOUT) {
					Register2NoBusiness1.this
							.showDialog(getResources().getString(R.string.need_5),
									ToastState.LOAD_FAILURE);
				} else {
					Register2NoBusiness1.this.showDialog(
							root.getString("info"),
							ToastState.LOAD_FAILURE);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				Register2NoBusiness1.this
						.showDialog(getResources().getString(R.string.need_5),
								ToastState.LOAD_FAILURE);
			}
		}
	}

	/**
	 * Read from the state extra at each submit; 0 and 1 select the two request shapes, and the
	 * value is kept for ResponseHandler.
	 */
	private int state;

	private TextView nameText;

	private String cid;

	private ActivityStack sessionManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before initAll because initViews looks every view up by id in it.
		setContentView(R.layout.new_register2_n4);
		super.initAll();
	}

	@Override
	public void initViews() {
		submitLayout = (RelativeLayout) findViewById(R.id.new_r2_relati);
		nameIcon = (ImageView) findViewById(R.id.img_name);
		addressIcon = (ImageView) findViewById(R.id.img_address);
		qiyeIcon = (ImageView) findViewById(R.id.img_qiye);
		toRightIcon = (ImageView) findViewById(R.id.img_toright);
		toRightIcon1 = (ImageView) findViewById(R.id.img_toright1);
		toRightIcon2 = (ImageView) findViewById(R.id.img_toright2);

		nextIcon = (ImageView) findViewById(R.id.img_next10);

		/**
		 * 大标题
		 */
		DialogHelper
				.initTitleBar(Register2NoBusiness1.this,null, 0,getResources()
								.getString(R.string.wanshanziliao),null, null,null, null);

		responseHandler = new ResponseHandler();
		nameLayout = (LinearLayout) findViewById(R.id.linear_name);
		qiyeLayout = (LinearLayout) findViewById(R.id.linear_qiye);
		addressText = (TextView) findViewById(R.id.r2_no_textview_address);

		nextButton = (TextView) findViewById(R.id.register_right);
		nextButton.setText("保存&下一步");

		addressLayout = (LinearLayout) findViewById(R.id.linear_address);

		companyText = (TextView) findViewById(R.id.settingyijiang_business);
		nameText = (TextView) findViewById(R.id.settingyijiang_name);

	}

	/**
	 * companyExtra and nameExtra hold the last picked values and are passed back into the pickers,
	 * so those open with the current text.
	 */
	private TextView companyText;
	private String companyExtra = "";
	private String nameExtra = "";

	@Override
	public void initData() {
		sessionManager = ActivityStack.getInstance();
		// Pushed here so the stack can be cleared after a successful submit.
		sessionManager.push(this);
	}

	@Override
	public void initListeners() {
		submitLayout.setOnClickListener(this);
		addressLayout.setOnClickListener(this);
		qiyeLayout.setOnClickListener(this);
		nameLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Checks run in order: address, then name, then company for state 0 only. The first blank
		// one shows its prompt and nothing is sent.
		if (id == R.id.new_r2_relati) {// 下一步按钮的容器
			if ("".equals(addressText.getText().toString().trim())) {

				this.showDialog(
						getResources().getString(
								R.string.please_input_addr),
						ToastState.LOAD_FAILURE);
			} else if ("".equals(nameText.getText().toString().trim())) {

				this.showDialog(
						getResources().getString(
								R.string.please_input_name),
						ToastState.LOAD_FAILURE);
			} else {

				// 提交注册入驻
				Intent in = getIntent();
				state = in.getIntExtra("state", 0);
				if (state == 0) {

					if(!"".equals(companyText.getText().toString().trim())){
					cid = in.getStringExtra("cid");
					// This list feeds the request and is also forwarded as the "list" extra
					// on success.
					sidList = getIntent().getStringArrayListExtra(
							"list_sid");
					// Enterprise signup sends the cid extra and a required company with its line
					// break removed, along with the shared city, address, coordinates and name
					// fields.
					HashMap tesths = new HashMap();
					tesths.put("city", city);
					tesths.put("cid", cid);
					tesths.put("isenterprise", "1");
					tesths.put("address", addressText.getText().toString()
							.trim());
					tesths.put("longitude", "" + longitude);
					tesths.put("latitude", "" + latitude);
					tesths.put("businessname", nameText.getText().toString()
							.trim());
					tesths.put("company", companyText.getText().toString()
							.replace("\n", "").trim());
					// Each category id becomes an indexed key; a list of two ids yields sid[0] and
					// sid[1].
					for (int i = 0; i < sidList.size(); i++) {
						tesths.put("sid[" + i + "]", (String) sidList.get(i));
					}
					sendRequest(tesths, 100);
					}else{
						this.showDialog(getResources().getString(
								R.string.please_input_company),
								ToastState.LOAD_FAILURE);
					}
				} else if (state == 1) {

					// Personal signup sends no cid and takes its ids from the list extra rather
					// than list_sid.
					HashMap tesths = new HashMap();
					sidList = in.getStringArrayListExtra("list");
					tesths.put("city", city);
					tesths.put("isenterprise", "2");
					tesths.put("address", addressText.getText().toString()
							.trim());
					tesths.put("longitude", "" + longitude);
					tesths.put("latitude", "" + latitude);
					tesths.put("businessname", nameText.getText().toString()
							.trim());
					String company = companyText.getText().toString().replace("\n", "").trim();
					// The company is added only when it is non-empty and not the literal text
					// null.
					if(company != null && !company.equals("") && !company.equals("null")) {
						tesths.put("company", company);
					}
					for (int i = 0; i < sidList.size(); i++) {
						tesths.put("sid[" + i + "]", (String) sidList.get(i));
					}
					sendRequest(tesths, 100);
				}
			}
		} else if (id == R.id.linear_address) {// 商家的地址

			Intent intent = new Intent(Register2NoBusiness1.this,
					LocationActivity.class);
			// Request code 0 brings back a ShopInfo under location_result.
			startActivityForResult(intent, 0);
		} else if (id == R.id.linear_qiye) {// 企业名称

			Intent intent = new Intent(Register2NoBusiness1.this,
					SettingYijian.class);
			intent.putExtra("state", 0);
			intent.putExtra("businessname", companyExtra);
			// The picked company comes back under request code 200, in the name extra.
			startActivityForResult(intent, 200);

		} else if (id == R.id.linear_name) {// 姓名

			Intent intent = new Intent(Register2NoBusiness1.this,
					SettingYijian1.class);
			intent.putExtra("name", nameExtra);
			intent.putExtra("state", 1);
			// Request code 100 returns the personal name; this code is separate from the reqType
			// 100 that sendRequest uses.
			startActivityForResult(intent, 100);
		}
	}

	/**
	 * 返回键的监听事件
	 */

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)// 返回键
		{
			BusinessApplication.getInstance();
			BusinessApplication.getInstance();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 销毁Actvity的时候把背景图片等资源回收，以免造成内存的浪费
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 释放各种图标图片
		nameIcon.setImageBitmap(null);
		addressIcon.setImageBitmap(null);
		qiyeIcon.setImageBitmap(null);
		toRightIcon.setImageBitmap(null);
		toRightIcon1.setImageBitmap(null);
		toRightIcon2.setImageBitmap(null);
		nextIcon.setImageBitmap(null);

		if (requestTask != null) {
			requestTask.release();
			requestTask = null;
		}

		System.gc();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only RESULT_OK results are handled; a cancelled picker leaves both the labels and
		// UserInfo unchanged.
		if (resultCode == RESULT_OK) {// 如果回馈码的结果是OK
			if (requestCode == 0) {

				// The address label is province, city, street, district and detail joined with no
				// separators. A null detail becomes empty, so parts A, B, C, D with no detail show
				// as ABCD.
				ShopInfo shop = (ShopInfo) intent
						.getSerializableExtra("location_result");
				String province = shop.getProvince();
				city = shop.getCity();
				String street = shop.getStreet();
				String district = shop.getDistrict();
				latitude = shop.latitude;
				longitude = shop.longitude;
				detailAddress = shop.getDetail() == null ? "" : shop.getDetail();
				addressText.setText(province + city + street + district
						+ detailAddress);

				// The address is saved to UserInfo at once, before any submit.
				BusinessApplication app = BusinessApplication.getApp();
				UserInfo userInfo = app.getUserInfo();
				userInfo.setAddress(province + city + street + district
						+ detailAddress);
				app.saveUserInfo(userInfo);
			}

			if (requestCode == 100) {

				// The name is kept as the prefill for the next picker launch and is also shown on
				// screen.
				String name = intent.getStringExtra("name");
				this.nameExtra = name;
				nameText.setText(name);
				BusinessApplication app = BusinessApplication.getApp();
				UserInfo userInfo = app.getUserInfo();
				userInfo.setBusinessName(name);
				BusinessApplication.getApp().saveUserInfo(userInfo);
			}
			if (requestCode == 200) {

				String businessextra = intent.getStringExtra("name");
				// Names over 10 characters get a line break after the 10th, e.g. 12 characters
				// become 10, '\n', 2. The break is removed again before the name is submitted
				// or stored as the company.
				if(businessextra.length()>10){
					// The break goes after the 10th character, so a 12-character name becomes 10
					// characters, a line break, then 2.
					StringBuffer sb = new StringBuffer(businessextra);
					sb.insert(10, '\n');
					businessextra = sb.toString();
				}
				this.companyExtra = businessextra;
				companyText.setText(businessextra);
				BusinessApplication app = BusinessApplication.getApp();
				UserInfo userInfo = app.getUserInfo();
				userInfo.setCompany(businessextra.replace("\n", ""));
				BusinessApplication.getApp().saveUserInfo(userInfo);
			}

		}
	}

	/**
	 * 提交商家信息
	 */
	private void sendRequest(HashMap hs, int reqType) {
		// A new client is made for each call, with a result listener bound to this page and the
		// reqType.
		requestTask = new MerchantApiClient(
				new Register2NoBusiness1ResultListener(this, reqType));
		requestTask.attach(Register2NoBusiness1.this);
		// Only reqType 100 sends anything; any other value creates and attaches the client but
		// sends nothing.
		switch (reqType) {

		case 100:
			requestTask.setLoadingText(getString(R.string.send_info1));
			requestTask.writeMerchantInfo(hs);
			break;
		}
	}
}
