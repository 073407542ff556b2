package com.mellalix.didi.business.center;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.R;
import com.mellalix.didi.business.base.BaseActivity;
import com.mellalix.didi.business.bean.ContactInfo;
import com.mellalix.didi.business.common.DialogHelper;
import com.mellalix.didi.business.network.ResponseCallback.Response;
import com.mellalix.didi.business.network.ResponseCallback.ResultCode;
import com.mellalix.didi.business.view.CityListView;
import com.mellalix.didi.business.view.LoadingToast;
import com.mellalix.didi.business.view.MyLetterListView;
import com.mellalix.didi.business.view.RemarkEditText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Customer list with a letter index bar and a floating overlay that shows the letter just picked.
 */
public class CustomerList extends BaseActivity implements View.OnClickListener {

	CityListView cityList;
	RemarkEditText searchEdit;
	MyLetterListView letterList;
	LinearLayout indicatorLayout;
	List customers;
	TextView letterOverlay;
	CustomerLoadHandler handler5;
	List pendingList;
	private WindowManager.LayoutParams overlayParams;
	private WindowManager windowManager;
	private MerchantApiClient request;
	View.OnClickListener clickListener = new CustomerListCloseListener(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customer_list);
		super.initAll();
	}

	@Override
	public void initViews() {
		pendingList = new ArrayList();
		handler5 = new CustomerLoadHandler();
		cityList = (CityListView) findViewById(R.id.lv_citylist);
		indicatorLayout = (LinearLayout) findViewById(R.id.ll_indicator);
		searchEdit = (RemarkEditText) findViewById(R.id.customer_list_edittext);
		letterList = (MyLetterListView) findViewById(R.id.myLetterListView);
		letterList.setOnLetterChangeListener(new LetterSelectListener());
		// The load starts here. The overlay window is added right after, and the index views stay
		// hidden for now.
		requestCustomers(100);
		showLetterIndicator();
		indicatorLayout.setVisibility(View.INVISIBLE);
		letterList.setVisibility(View.INVISIBLE);
		
		
	
		
	}

	@Override
	public void initData() {
		customers = new ArrayList();
	}

	@Override
	public void initListeners() {
		DialogHelper.show(this, new CustomerListBackListener(this), 0,
				getResources().getString(R.string.kehu_list), null, null,
				new CustomerListInviteListener(this), "");
		TextView inviteTextView = (TextView)findViewById(2);
		inviteTextView.setBackgroundResource(R.drawable.jiahao_btn_style);
		searchEdit.addTextChangedListener(new CustomerSearchWatcher(this));
	}

	/**
	 * Back closes the screen. Returning false for every key lets default key handling still run.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			finish();
		}
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		// The list's overlay is hidden whenever the screen is paused.
		if (cityList != null) {
			cityList.hideOverlay();
		}
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (windowManager != null && letterOverlay != null) {
			windowManager.removeView(letterOverlay);
		}
		if (request != null) {
			request.cancel();
			request = null;
		}
		System.gc(); //建议gc赶快运行
	}

	@Override
	public void onClick(View view) {}

	private void requestCustomers(int requestCode) {
		request = new MerchantApiClient(new CustomerListCallback(this,
				requestCode));
		request.setActivity(this);
		if (requestCode == 100) {
			request.setMessage(getString(R.string.send_info));
			request.startPost();
		}

	}

	/**
	 * A letter with no entry in cityList.run is ignored. Otherwise the list jumps to the stored
	 * position, the letter is shown in the overlay, and CustomerListHideRunnable is posted 500 ms
	 * later.
	 */
	class LetterSelectListener implements MyLetterListView.LetterChangeListener {
		CustomerList owner = CustomerList.this;

		private LetterSelectListener() {
		}

		@Override
		public void onLetterChanged(String letter) {
			if (cityList.run.get(letter) != null) {
				cityList.setSelection((Integer) cityList.run.get(letter));
				letterOverlay.setText(letter);
				windowManager.updateViewLayout(letterOverlay, overlayParams);
				letterOverlay.setVisibility(View.VISIBLE);
				Handler handler = new Handler(getMainLooper());
				handler.postDelayed(new CustomerListHideRunnable(this), 500);

			}
		}
	}
	/**
	 * The overlay is a separate translucent window that is neither focusable nor touchable, so
	 * touches reach the views beneath it.
	 */
	private void showLetterIndicator() {
		// init overlay
		letterOverlay = (TextView) LayoutInflater.from(this).inflate(
				R.layout.ljf_citylist_activity_textview, null);
		letterOverlay.setVisibility(View.INVISIBLE);
		overlayParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(letterOverlay, overlayParams);	
	}
	
	class CustomerLoadHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Response response = (Response) msg.obj;
			switch (msg.arg1) {
			// 用户请求的联系人
			case 100:
				try {
					JSONObject jsonObject = new JSONObject(response.getJson());
					if (response.getCode() == ResultCode.OK) {
						JSONArray jsonData = jsonObject.getJSONArray("data");
						// An empty "data" shows the no-customer message and leaves the stored
						// customer count unchanged.
						if (jsonData.length() == 0) {
							showDialog(getString(R.string.no_customer), LoadingToast.ToastState.LOAD_FAILURE);
						} else {
							BusinessCenterBean rr = BusinessApplication
									.getInstance().getBusinessInfo(); // 保存用户数量
							// The saved customer count is the number of entries. For example, 12
							// entries are saved as "12".
							rr.setUserNum(String.valueOf(jsonData.length()));										
							BusinessApplication.getInstance().saveBusinessInfo(
									rr);
								for (int i = 0; i < jsonData.length(); i++) {
									JSONObject jsonObject2 = jsonData
											.getJSONObject(i);
								
									ContactInfo info = new ContactInfo();
									String 名字 = jsonObject2.getString("nickname");
								   // A nickname that is empty or the literal text "null" is
								   // replaced by the masked "username". The first 3 characters and
								   // characters 7 to 10 are kept with need_7 between them, e.g.
								   // "12345678901" becomes "123" + need_7 + "8901". A username
								   // shorter than 11 characters gets the need_6 text instead.
								   if (名字.equals("")||名字.equals("null")||名字==null) {
									 String phoneNumber = jsonObject2.getString("username");
									 if (phoneNumber.length()>=11) {
									 String prev = phoneNumber.substring(0, 3);
									 String last = phoneNumber.substring(7, 11);
									 String result = prev + getResources().getString(R.string.need_7)  + last;
									 info.setPhone(result);
								} else {
									info.setPhone(getResources().getString(R.string.need_6));
								}
								} else {
									
									info.setPhone(名字);
								}
									// The text is cut at its first space. For example, "finally" =
									// "d t" yields the last_service text followed by "d". A space
									// inside last_service itself would cut earlier.
									info.setEmail(((getString(R.string.last_service) + jsonObject2.getString("finally"))
													.split(" "))[0]);
									info.setLabel(jsonObject2
											.getString("service"));
									info.setName(jsonObject2.getString("photo"));
									customers.add(info);
								}
							// The list is set up once, after all entries are appended to
							// customers.
							cityList.setup(indicatorLayout, customers, 0, letterList);
						}
					} else if (response.getCode() == ResultCode.FAILED) {
						showDialog(jsonObject.getString("info"), LoadingToast.ToastState.LOAD_FAILURE);
					} else if (response.getCode() == ResultCode.TIMEOUT) {
						showDialog(getString(R.string.net_time_out), LoadingToast.ToastState.LOAD_FAILURE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				break;
			}
		}

	};
 
}
