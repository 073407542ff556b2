/*
 * Lets a merchant pick demand types from a fixed set of fourteen checkboxes, each standing for one
 * sid string, and keeps the picked sids in selectedIds. initViews checks the boxes named by the
 * list_sid extra and, when the state extra is 0, shows the title bar's right button wired to
 * nextClickListener and hides contentLayout. Each later check or uncheck adds or removes its sid
 * through onCheckedChanged. The next button passes the picks on to Register2NoBusiness1, and a
 * code 100 requestData write ends in ResponseHandler, which returns the picks to BusinessCenter on
 * success.
 */
package com.mellalix.didi.business.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mellalix.didi.business.R;
import com.mellalix.didi.business.base.BaseActivity;
import com.mellalix.didi.business.center.BusinessCenter;
import com.mellalix.didi.business.center.MerchantApiClient;
import com.mellalix.didi.business.common.DialogHelper;
import com.mellalix.didi.business.network.ResponseCallback;
import com.mellalix.didi.business.view.LoadingToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Register2NoBusiness extends BaseActivity implements View.OnClickListener, CheckBox.OnCheckedChangeListener {
	/**
	 * Turns a merchant-info write reply into a result or a message; unlike the grid screen's
	 * handler, it does not look at arg1.
	 */
	ResponseHandler handler21;
	private LinearLayout contentLayout;
	private ImageView finishIcon;
	private MerchantApiClient request;
	private Button nextButton;
	private CheckBox goodsCheck;
	private CheckBox carRentalCheck;
    private CheckBox tentCheck;
    private CheckBox callCheck;
    private CheckBox charterCheck;
    private CheckBox driverCheck;
    private CheckBox buyCarCheck;
	private CheckBox smallBuyCheck;
	private CheckBox scenicTicketCheck;
	private CheckBox movieTicketCheck;
	private CheckBox conferenceCheck;
	private CheckBox flightCheck;
	private CheckBox hotelCheck;
	private CheckBox carServiceCheck;
	/**
	 * Picked sid strings in the order they were checked; unchecking removes one copy.
	 */
	ArrayList selectedIds = new ArrayList();
	/**
	 * Put on the title bar's right button, but only in mode 0.
	 */
	View.OnClickListener nextClickListener = new DemandSubmitListener(this);

	@SuppressWarnings("static-access")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_register2_no3);
		super.initAll();
	}

	@Override
	public void initViews() {
		this.handler21 = new ResponseHandler();
		this.finishIcon = ((ImageView) findViewById(R.id.nr_finish_icon));
		DialogHelper.initTitleBar(this, new BusinessCenterOpenListener(this),
				0, getResources()
						.getString(R.string.select_requriement_type),
				null, null, null, getResources().getString(
						R.string.finish));
		this.contentLayout = ((LinearLayout) findViewById(R.id.new_register_linear));
		this.nextButton = ((Button) findViewById(R.id.new_no3_button));
		// The right button starts invisible and is shown below only for mode 0.
		DialogHelper.getRightButton(this).setVisibility(View.INVISIBLE);
		this.scenicTicketCheck = ((CheckBox) findViewById(R.id.c_jingdianmenpiao));
		this.movieTicketCheck = ((CheckBox) findViewById(R.id.c_dianyingpiao));
		this.conferenceCheck = ((CheckBox) findViewById(R.id.c_yanchanghui));
		this.flightCheck = ((CheckBox) findViewById(R.id.c_jipiao));
		this.hotelCheck = ((CheckBox) findViewById(R.id.c_jiudian));
		this.carServiceCheck = ((CheckBox) findViewById(R.id.c_qichefuwu));
		this.goodsCheck = ((CheckBox) findViewById(R.id.c_youhuo));
		this.carRentalCheck = ((CheckBox) findViewById(R.id.c_youche));
		this.tentCheck = ((CheckBox) findViewById(R.id.c_luantai));
		this.callCheck = ((CheckBox) findViewById(R.id.c_dadian));
		this.charterCheck = ((CheckBox) findViewById(R.id.c_baoche));
		this.driverCheck = ((CheckBox) findViewById(R.id.c_daiban));
		this.buyCarCheck = ((CheckBox) findViewById(R.id.c_maiche));
		this.smallBuyCheck=((CheckBox) findViewById(R.id.c_maiche1));
		Intent intent = getIntent();
		// list_sid must be present, because the loop calls size on it and a missing extra gives
		// null.
		List list = intent.getStringArrayListExtra("list_sid");
		int mode = intent.getIntExtra("state", 0);
		if (mode == 0) {
			DialogHelper.getRightButton(this).setVisibility(View.VISIBLE);
			DialogHelper.getRightButton(this).setOnClickListener(this.nextClickListener);
			this.contentLayout.setVisibility(View.GONE);
		}
		// Each known sid checks its box and is added once, with 23 going to c_maiche1 and 24 to
		// c_maiche; sids such as 1, 25 or 34 have no box and are ignored. initListeners reads the
		// boxes found here, so it attaches the change listener only after these checks, and
		// onCheckedChanged does not add them a second time.
		for (int i = 0; i < list.size(); i++) {
			String id = (String) list.get(i);
			if (id.equals("20")) {
				this.selectedIds.add("20");
				this.goodsCheck.setChecked(true);
			} else if (id.equals("21")) {
				this.selectedIds.add("21");
				this.carRentalCheck.setChecked(true);
			} else if (id.equals("22")) {
				this.selectedIds.add("22");
				this.tentCheck.setChecked(true);
			} else if (id.equals("27")) {
				this.selectedIds.add("27");
				this.callCheck.setChecked(true);
			} else if (id.equals("4")) {
				this.selectedIds.add("4");
				this.charterCheck.setChecked(true);
			} else if (id.equals("26")) {
				this.selectedIds.add("26");
				this.driverCheck.setChecked(true);
			} else if (id.equals("24")) {
				this.selectedIds.add("24");
				this.buyCarCheck.setChecked(true);
			} else if (id.equals("23")) {
				this.smallBuyCheck.setChecked(true);
				this.selectedIds.add("23");
			} else if (id.equals("28")) {
				this.scenicTicketCheck.setChecked(true);
				this.selectedIds.add("28");
			} else if (id.equals("29")) {
				this.movieTicketCheck.setChecked(true);
				this.selectedIds.add("29");
			} else if (id.equals("30")) {
				this.conferenceCheck.setChecked(true);
				this.selectedIds.add("30");
			} else if (id.equals("31")) {
				this.flightCheck.setChecked(true);
				this.selectedIds.add("31");
			} else if (id.equals("32")) {
				this.hotelCheck.setChecked(true);
				this.selectedIds.add("32");
			} else if (id.equals("33")) {
				this.carServiceCheck.setChecked(true);
				this.selectedIds.add("33");
			}
		}
	}

	
	@Override
	public void initData() {
	}

	@Override
	public void initListeners() {
		// nextButton gets its own listener, since this class's onClick is empty.
		this.nextButton.setOnClickListener(new NextClickListener());
		this.scenicTicketCheck.setOnCheckedChangeListener(this);
		this.movieTicketCheck.setOnCheckedChangeListener(this);
		this.conferenceCheck.setOnCheckedChangeListener(this);
		this.flightCheck.setOnCheckedChangeListener(this);
		this.hotelCheck.setOnCheckedChangeListener(this);
		this.carServiceCheck.setOnCheckedChangeListener(this);
		this.goodsCheck.setOnCheckedChangeListener(this);
		this.carRentalCheck.setOnCheckedChangeListener(this);
		this.tentCheck.setOnCheckedChangeListener(this);
		this.callCheck.setOnCheckedChangeListener(this);
		this.charterCheck.setOnCheckedChangeListener(this);
		this.driverCheck.setOnCheckedChangeListener(this);
		this.buyCarCheck.setOnCheckedChangeListener(this);
		this.smallBuyCheck.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View v) {
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key code 4 is the back key: the caller gets state 1 before finish, and the event still
		// reaches the superclass.
		if (keyCode == 4) {
			Intent intent = new Intent(this, BusinessCenter.class);
			intent.putExtra("state", 1);
			setResult(RESULT_OK, intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		buttonView.isChecked();
		// Maps the box's view id to the same sid used in initViews: checking appends it and
		// unchecking removes its first copy. Example: checking c_jipiao adds "31" and unchecking
		// it removes "31".
		int id = buttonView.getId();
		if (id == R.id.c_youhuo) {
			if (isChecked) {
				this.selectedIds.add("20");
			} else {
				this.selectedIds.remove("20");
			}
		} else if (id == R.id.c_youche) {
			if (isChecked) {
				this.selectedIds.add("21");
			} else {
				this.selectedIds.remove("21");
			}
		} else if (id == R.id.c_luantai) {
			if (isChecked) {
				this.selectedIds.add("22");
			} else {
				this.selectedIds.remove("22");
			}
		} else if (id == R.id.c_dadian) {
			if (isChecked) {
				this.selectedIds.add("27");
			} else {
				this.selectedIds.remove("27");
			}
		} else if (id == R.id.c_baoche) {
			if (isChecked) {
				this.selectedIds.add("4");
			} else {
				this.selectedIds.remove("4");
			}
		} else if (id == R.id.c_daiban) {
			if (isChecked) {
				this.selectedIds.add("26");
			} else {
				this.selectedIds.remove("26");
			}
		} else if (id == R.id.c_maiche) {
			if (isChecked) {
				this.selectedIds.add("24");
			} else {
				this.selectedIds.remove("24");
			}
		} else if (id == R.id.c_maiche1) {
			if (isChecked) {
				this.selectedIds.add("23");
			} else {
				this.selectedIds.remove("23");
			}
		} else if (id == R.id.c_jingdianmenpiao) {
			if (isChecked) {
				this.selectedIds.add("28");
			} else {
				this.selectedIds.remove("28");
			}
		} else if (id == R.id.c_dianyingpiao) {
			if (isChecked) {
				this.selectedIds.add("29");
			} else {
				this.selectedIds.remove("29");
			}
		} else if (id == R.id.c_yanchanghui) {
			if (isChecked) {
				this.selectedIds.add("30");
			} else {
				this.selectedIds.remove("30");
			}
		} else if (id == R.id.c_jipiao) {
			if (isChecked) {
				this.selectedIds.add("31");
			} else {
				this.selectedIds.remove("31");
			}
		} else if (id == R.id.c_jiudian) {
			if (isChecked) {
				this.selectedIds.add("32");
			} else {
				this.selectedIds.remove("32");
			}
		} else if (id == R.id.c_qichefuwu) {
			if (isChecked) {
				this.selectedIds.add("33");
			} else {
				this.selectedIds.remove("33");
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the backgrounds and the icon, then cancels any write still running.
		this.goodsCheck.setBackgroundResource(0);
		this.carRentalCheck.setBackgroundResource(0);
		this.tentCheck.setBackgroundResource(0);
		this.callCheck.setBackgroundResource(0);
		this.charterCheck.setBackgroundResource(0);
		this.driverCheck.setBackgroundResource(0);
		this.buyCarCheck.setBackgroundResource(0);
		this.smallBuyCheck.setBackgroundResource(0);
		this.scenicTicketCheck.setBackgroundResource(0);
		this.movieTicketCheck.setBackgroundResource(0);
		this.conferenceCheck.setBackgroundResource(0);
		this.flightCheck.setBackgroundResource(0);
		this.hotelCheck.setBackgroundResource(0);
		this.carServiceCheck.setBackgroundResource(0);
		this.nextButton.setBackgroundResource(0);
		this.finishIcon.setImageBitmap(null);
		if (this.request != null) {
			this.request.cancel();
			this.request = null;
		}
		System.gc();
	}

	@SuppressWarnings("unchecked")
	void requestData(HashMap params, int arg) {
		// Only code 100 sends anything, writing params as merchant info; the field is replaced on
		// each call, so onDestroy cancels only the newest client.
		request = new MerchantApiClient(new Register2NoBusinessResultListener(this, arg));
		request.setActivity(this);
		if (arg == 100) {
			Log.e("Register2NoBusiness", "------ddd--------");
			request.setCookie(getString(R.string.send_info1));
			request.writeMerchantInfo(params);
		}
	}

	class NextClickListener implements View.OnClickListener {
		NextClickListener() {
		}

		@Override
		public void onClick(View v) {
			// An empty pick list shows the no-demand message; otherwise the sids go on as list
			// with state 1.
			if (Register2NoBusiness.this.selectedIds.size() == 0) {
				showDialog(getResources().getString(R.string.no_choose_any_demand), LoadingToast.ToastState.LOAD_FAILURE);
			} else {
				Intent intent = new Intent(Register2NoBusiness.this, Register2NoBusiness1.class);
				intent.putStringArrayListExtra("list", Register2NoBusiness.this.selectedIds);
				intent.putExtra("state", 1);
				Register2NoBusiness.this.startActivity(intent);
			}
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	class ResponseHandler extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ResponseCallback.Response response = (ResponseCallback.Response) msg.obj;
			try {
				// Parsing comes before the code check, so a body that is not JSON shows the
				// timeout text whatever its code.
				JSONObject json = new JSONObject(response.getJson());
				// On OK the state 6 broadcast goes out and the caller gets state 0, isflag 2 and
				// selectedIds as list before finish, whereas the grid screen returns isflag 1.
				if (response.getCode() == ResponseCallback.ResultCode.OK) {
					Intent intent = new Intent();
					intent.putExtra("state", 6);
					intent.putExtra("did", "0");
					intent.putExtra("mstatus", "0");
					intent.setAction("com.mellalix.didi.business.view.broadcast");
					sendBroadcast(intent);
					Intent intent2 = new Intent(Register2NoBusiness.this, BusinessCenter.class);
					intent2.putExtra("list", Register2NoBusiness.this.selectedIds);
					intent2.putExtra("state", 0);
					intent2.putExtra("isflag", 2);
					setResult(RESULT_OK, intent2);
					Register2NoBusiness.this.finish();
				} else if (response.getCode() == ResponseCallback.ResultCode.TIMEOUT) {
					showDialog(getResources().getString(R.string.net_time_out), LoadingToast.ToastState.LOAD_FAILURE);
				} else {
					// Other codes show the info field; if it is missing, the JSONException falls
					// to the timeout text.
					showDialog(json.getString("info"), LoadingToast.ToastState.LOAD_FAILURE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showDialog(getResources().getString(R.string.net_time_out), LoadingToast.ToastState.LOAD_FAILURE);
			}
		}
	}
}
