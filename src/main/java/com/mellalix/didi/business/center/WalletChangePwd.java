/*
 * Drives the six-box wallet password screen in three flows chosen by the "type" intent extra:
 * change (mode 1), set (mode 4) and withdrawal input (mode 7). A shared text watcher, key listener
 * and next-button click object handle entry. sendPasswordRequest encodes the password and issues
 * the matching MerchantApiClient call under request code 10, 6 or 9. ChangePwdResultHandler
 * switches on msg.arg1 with those same codes. On success it updates and saves the shared business
 * info and closes the screen; on failure it clears the boxes and returns to the first one, also
 * restoring the starting mode for change and set.
 */
package com.mellalix.didi.business.center;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.R;
import com.mellalix.didi.business.base.BaseActivity;
import com.mellalix.didi.business.common.DialogHelper;
import com.mellalix.didi.business.network.ResponseCallback;
import com.mellalix.didi.business.security.PasswordEncoder;
import com.mellalix.didi.business.view.LoadingToast.ToastState;
import com.mellalix.didi.business.view.TipsToast;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletChangePwd extends BaseActivity {
	
	TextView tagTitle;
	Button nextButton;
	/**
	 * One EditText per digit; only the first starts enabled.
	 */
	EditText[] passwordBoxes = new EditText[6];
	/**
	 * Hold the typed passwords; sendPasswordRequest overwrites them with their encoded form before
	 * sending.
	 */
	String newPassword = "";
	String confirmPassword = "";
	private MerchantApiClient apiClient;
	
	/**
	 * Taken at construction and fetched again in every onStart, so the screen works on the latest
	 * stored business info.
	 */
	private BusinessCenterBean walletUser = BusinessApplication.getInstance().getBusinessInfo();
	private TextView tagSubtitle;
	/**
	 * Holds a flow state: 1, 4 or 7 are the starting states set in initViews. The result handler
	 * puts it back to 1 or 4 after a failed change or set.
	 */
	int mode;
	ChangePwdResultHandler resultHandler = new ChangePwdResultHandler();
	/**
	 * Withdrawal details; filled only in the "input" flow and left empty otherwise.
	 */
	private String bankNumber="";
	private String accountName="";
	private String bankId="";
	private String withdrawMoney="";
	private TextView titleText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_center_wallet_set_password);
		super.initAll();
	}
	
	@Override
	public void initData() {

	}
	
	@Override
	protected void onStart() {
		super.onStart();
		walletUser = BusinessApplication.getInstance().getBusinessInfo();
	}

	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
	       // Back finishes the screen; false is returned for every key, including back.
	       if(keyCode== KeyEvent.KEYCODE_BACK){
	           finish();
	       }
	       return false;
	}

	@Override
	public void initViews() {
		// The click listener handed to DialogHelper finishes this screen.
		DialogHelper.showDialog(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}, 0, "",null,"" , null,"");
		tagTitle = (TextView) findViewById(R.id.tag1);
		tagSubtitle = (TextView) findViewById(R.id.tag2);
		passwordBoxes[0] = (EditText) findViewById(R.id.ed1);
		passwordBoxes[1] = (EditText) findViewById(R.id.ed2);
		// Boxes two to six start disabled, so entry begins in the first box.
		passwordBoxes[1].setEnabled(false);
		passwordBoxes[2] = (EditText) findViewById(R.id.ed3);
		passwordBoxes[2].setEnabled(false);
		passwordBoxes[3] = (EditText) findViewById(R.id.ed4);
		passwordBoxes[3].setEnabled(false);
		passwordBoxes[4] = (EditText) findViewById(R.id.ed5);
		passwordBoxes[4].setEnabled(false);
		passwordBoxes[5] = (EditText) findViewById(R.id.ed6);
		passwordBoxes[5].setEnabled(false);
		nextButton = (Button) findViewById(R.id.nextBtn);
		titleText = (TextView) findViewById(0);
		String type = getIntent().getStringExtra("type");
		// A missing "type" extra throws NullPointerException here. Any other value leaves mode at
		// 0 and sets no title.
		if (type.equals("change")) {
			titleText.setText(getString(R.string.xiugaimima));
			tagTitle.setText(getString(R.string.shurujiumima));
			nextButton.setText(getString(R.string.xiayibu));
			nextButton.setVisibility(View.VISIBLE);
			mode = 1;
		}else if (type.equals("set")) {
			titleText.setText(getString(R.string.shezhimima));
			tagTitle.setText(getString(R.string.qianbao_qingshezhimima));
			nextButton.setText(getString(R.string.xiayibu));
			nextButton.setVisibility(View.VISIBLE);
			mode = 4;
		}else if (type.equals("input")) {
			titleText.setText(getString(R.string.shurumima));
			tagTitle.setText(getString(R.string.qingshurutixianmima));
			nextButton.setVisibility(View.GONE);
			mode = 7;
			// Withdrawal amount and bank details come from the intent; the withdraw request (code
			// 9) uses them.
			withdrawMoney = getIntent().getStringExtra("money");
			bankNumber = getIntent().getStringExtra("banknumber");
			accountName = getIntent().getStringExtra("name");
			bankId = getIntent().getStringExtra("bid");
		}
	}

	/**
	 * Created at construction, so the same watcher and key-listener instances already exist when
	 * initListeners attaches them to all six boxes.
	 */
	TextWatcher passwordWatcher = new WalletChangePwdTextWatcher(this);
	@Override
	public void initListeners() {
		for (int i = 0; i < passwordBoxes.length; i++) {
			passwordBoxes[i].addTextChangedListener(passwordWatcher);
			passwordBoxes[i].setOnKeyListener(keyListener);
		}
		nextButton.setOnClickListener(new WalletChangePwdStepClick(this));
	}

	Handler handler16 = new Handler();
	@Override
	public void onBackPressed() {
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The client exists only after a request was sent, hence the null check; releasing it and
		// clearing the field drops the reference when the screen is destroyed.
		if (apiClient!=null) {
			apiClient.release();
			apiClient=null;
		}
		System.gc();
	}
	
	View.OnKeyListener keyListener = new WalletChangePwdKeyListener(this);
	
	/**
	 * Empties every box in the given array.
	 */
	void clearPasswordBoxes(EditText[] boxes) {
		for (EditText editText : boxes) {
			editText.setText("");
		}
	}
	
	/**
	 * Concatenates each box's trimmed text: boxes "1" to "6" give "123456", and empty boxes add
	 * nothing, so a partly filled set gives a shorter string.
	 */
	String joinPasswordText(EditText[] boxes) {
		String joinText = "";
		for (EditText editText : boxes) {
			joinText += editText.getText().toString().trim();
		}
		return joinText;
	}
	
	void sendPasswordRequest(int mode) {
		// A new client is built for each request, with a callback carrying the request code, so
		// the reply can be routed back to the matching handler case.
		apiClient = new MerchantApiClient(new WalletChangePwdCallback(this, mode));
		apiClient.attach(this);
		switch (mode) {
		case 10:  //change
			// Change: both passwords are encoded and sent.
			newPassword = PasswordEncoder.encode(newPassword);
			confirmPassword = PasswordEncoder.encode(confirmPassword);
			apiClient.resetWorkPassword(walletUser.getMid(), newPassword, confirmPassword);
			apiClient.showLoading(getString(R.string.send_info1));
			break;
		case 6: //set
			newPassword = PasswordEncoder.encode(newPassword);
			// Set: only the new password is sent, with an empty second value.
			apiClient.resetWorkPassword(walletUser.getMid(), newPassword, "");
			apiClient.showLoading(getString(R.string.send_info1));
			break;
		case 9: //wallet input
			newPassword = PasswordEncoder.encode(newPassword);
			// Withdrawal: the encoded password goes with the amount and bank details taken from
			// the intent.
			apiClient.withdraw(walletUser.getMid(), withdrawMoney, bankNumber, bankId, accountName, newPassword);
			apiClient.showLoading(getString(R.string.send_info1));
			break;
		}
	}
	
	/**
	 * Created as a field of the activity, so it is bound to the looper of the thread that built
	 * the activity. arg1 carries the request code and obj carries the Response.
	 */
	class ChangePwdResultHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ResponseCallback.Response response = (ResponseCallback.Response) msg.obj;
			switch (msg.arg1) {
			case 10:
				try {
					JSONObject json = new JSONObject(response.getJson());
					int status = json.getInt("status");
					String info = json.getString("info");
					// Success marks the wallet password as set ("1"), saves the business info and
					// closes the screen.
					if (status == 1) {
						showDialog(getString(R.string.change_success), ToastState.LOAD_SUCCESS);
						walletUser.setWPassword("1");
						BusinessApplication.getInstance().saveBusinessInfo(walletUser);
						finish();
					}else {
						showDialog(info, ToastState.LOAD_FAILURE);
						// Failure clears all boxes, refocuses and enables the first box, disables
						// the last box, and restores change mode 1 with its prompt.
						clearPasswordBoxes(passwordBoxes);
						passwordBoxes[0].requestFocus();
						passwordBoxes[0].setEnabled(true);
						tagTitle.setText(getString(R.string.shurujiumima));
						mode = 1;
						passwordBoxes[5].setEnabled(false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showDialog(getString(R.string.net_time_out), ToastState.LOAD_FAILURE);
				}
				break;
			case 6:
				try {
					JSONObject json = new JSONObject(response.getJson());
					int resultVal = json.getInt("status");
					// After a successful set, the screen opens WalletBindEmail and closes itself.
					if (resultVal==1) {
						showDialog(getString(R.string.set_success), ToastState.LOAD_SUCCESS);
						walletUser.setWPassword("1");
						BusinessApplication.getInstance().saveBusinessInfo(walletUser);
						startActivity(new Intent(WalletChangePwd.this, WalletBindEmail.class));
						finish();
					}else {
						// A rejected set shows the timeout text rather than the server's info,
						// then restarts entry in set mode 4.
						showDialog(getString(R.string.net_time_out), ToastState.LOAD_FAILURE);
						clearPasswordBoxes(passwordBoxes);
						passwordBoxes[0].requestFocus();
						passwordBoxes[0].setEnabled(true);
						passwordBoxes[5].setEnabled(false);
						mode = 4;
						tagTitle.setText(getString(R.string.qianbao_qingshezhimima));
						nextButton.setText(getString(R.string.xiayibu));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showDialog(getString(R.string.net_time_out), ToastState.LOAD_FAILURE);
				}
				break;
			case 9:
				try {
					JSONObject json = new JSONObject(response.getJson());
					int result = json.getInt("status");
					String message = json.getString("info");
					if (result==1) {
						TipsToast.showTips(WalletChangePwd.this, getString(R.string.shenqingchenggong), 0);
						// Success: the new balance is the stored balance minus the withdrawn
						// amount, formatted with "#.00". For example, 100.5 minus 20 gives
						// "80.50", and 0.75 minus 0.25 gives ".50". A non-numeric balance or
						// amount throws NumberFormatException, which this catch does not handle.
						DecimalFormat df = new DecimalFormat("#.00");
						Double balance = Double.parseDouble(walletUser.getBalance())-Double.parseDouble(withdrawMoney);
						// The withdrawal time in epoch seconds is stored both on walletUser and in
						// the "tixian_time" preferences.
						walletUser.setWithdrawTime(System.currentTimeMillis()/1000);
						SharedPreferences preferences = getSharedPreferences("tixian_time", 0);
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("tixian_time", System.currentTimeMillis()/1000+"");
						editor.commit();
						walletUser.setBalance(df.format(balance));
						BusinessApplication.getInstance().saveBusinessInfo(walletUser);
						InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						// The keyboard is hidden before finishing, using the first box's window
						// token.
						manager.hideSoftInputFromWindow(passwordBoxes[0].getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						finish();
					}
					else {
						// With email status "0", the screen opens WalletBindEmail and stays open
						// underneath; otherwise the boxes reset for another try.
						if (walletUser.getEmailStatus().equals("0")) {
							showDialog(message, ToastState.LOAD_FAILURE);
							startActivity(new Intent(WalletChangePwd.this, WalletBindEmail.class));
						}else {
							showDialog(message, ToastState.LOAD_FAILURE);
							clearPasswordBoxes(passwordBoxes);
							passwordBoxes[0].requestFocus();
							passwordBoxes[0].setEnabled(true);
							passwordBoxes[5].setEnabled(false);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showDialog(getString(R.string.net_time_out), ToastState.LOAD_FAILURE);
					// A reply that cannot be parsed also resets the boxes, so the user can enter
					// the password again.
					clearPasswordBoxes(passwordBoxes);
					passwordBoxes[0].requestFocus();
					passwordBoxes[0].setEnabled(true);
					passwordBoxes[5].setEnabled(false);
				}
				break;
			default:
				break;
			}
		}
	}
	
}
