/*
 * Shows the merchant's wallet: the cached balance and rule text, a collapsible withdrawal form,
 * and a popup menu of cash records and wallet password actions. onCreate sets the layout before
 * calling the base class initAll, then registers with the shared MsgCenter; onDestroy removes that
 * listener. A single onClick serves every button. Submit runs a fixed chain of checks on the
 * cached business info and the form fields before handing the withdrawal to WalletChangePwd.
 * BankList returns the chosen bank through onActivityResult, and onMsgChanged writes pushed
 * balance or email status back into the application cache.
 */
package com.mellalix.didi.business.center;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.R;
import com.mellalix.didi.business.base.BaseActivity;
import com.mellalix.didi.business.common.DialogHelper;
import com.mellalix.didi.business.common.LimitTextWatcher;
import com.mellalix.didi.business.msgcenter.Msg;
import com.mellalix.didi.business.msgcenter.MsgCenter;
import com.mellalix.didi.business.msgcenter.SystemBeanMsg;
import com.mellalix.didi.business.view.RemarkEditText;
import com.mellalix.didi.business.view.TipsToast;

/**
 * 我的钱包
 * 
 */
public class BusinessCenterWallet extends BaseActivity implements View.OnClickListener, MsgCenter.MsgListener {
	private View withdrawButton;
	private View withdrawPanel;
	private ImageView withdrawIcon;
	private TextView withdrawText;
	/**
	 * When true, the next tap on the withdraw row shows the form panel and sets this to false;
	 * when false, the tap hides the panel and sets it back to true.
	 */
	private Boolean withdrawExpanded = true;
	RemarkEditText moneyEdit;
	private RemarkEditText cardNumEdit;
	private View selectBankView;
	private TextView selectedBankText;
	private TextView balanceText;
	private Button submitButton;
	private RemarkEditText nameEdit;
	private TextView moreText;
	private Button recordButton;
	private Button forgetButton;
	private Button changeButton;
	private Button cancelButton;
	Boolean ready = true;
	boolean loaded;
	PopupWindow morePopup;
	/**
	 * Id of the bank picked in BankList, sent as the bid extra. It stays empty until a pick comes
	 * back with RESULT_OK.
	 */
	private String bankId = "";
	/**
	 * Read once at construction, then read again from the application in onStart and at each
	 * submit, so the checks and the balance use the latest saved values.
	 */
	private BusinessCenterBean walletInfo = BusinessApplication.getInstance().getBusinessInfo();
	private TextView ruleText;
	boolean submitted = false;

	private MsgCenter msgCenter = MsgCenter.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_center_wallet);
		super.initAll();
		// Registered only after the views are built, so onMsgChanged never runs against unset
		// fields; onDestroy calls removeListener to undo it.
		msgCenter.addListener(this);
	}

	/**
	 * 初始化UI部件
	 */
	@Override
	public void initViews() {
		DialogHelper.setupTitleBar(this, new BusinessCenterWalletBackClick(this), 0, getString(R.string.my_wallet), null, "",
				new BusinessCenterWalletPopupClick(this), "");
		withdrawButton = findViewById(R.id.tixianBtn);
		withdrawIcon = (ImageView) findViewById(R.id.tixianRightIcon);
		withdrawText = (TextView) findViewById(R.id.tixianTxt);
		withdrawPanel = findViewById(R.id.tixianView);
		moneyEdit = (RemarkEditText) findViewById(R.id.money_txt);
		cardNumEdit = (RemarkEditText) findViewById(R.id.card_num);
		selectBankView = findViewById(R.id.select_bank_btn);
		selectedBankText = (TextView) findViewById(R.id.selected_bank);
		balanceText = (TextView) findViewById(R.id.balance);
		balanceText.setText(walletInfo.getBalance() + getString(R.string.yuan));
		// An empty balance would show only the unit, so it is replaced by 0.00 followed by the
		// unit.
		if (walletInfo.getBalance().equals("")) {
			balanceText.setText(walletInfo.getBalance() + "0.00" + getString(R.string.yuan));
		}
		submitButton = (Button) findViewById(R.id.submitBtn);
		nameEdit = (RemarkEditText) findViewById(R.id.name);
		// view id assigned in code, not a layout resource
		moreText = (TextView) findViewById(2);

		moreText.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_my_wallet_more));
		// The menu is inflated without a parent and hosted in morePopup, not in the activity
		// layout; initListeners points its four buttons at this activity's onClick.
		final View menuView = this.getLayoutInflater().inflate(R.layout.businesscenter_wallet_more, null);
		recordButton = (Button) menuView.findViewById(R.id.recordBtn);
		forgetButton = (Button) menuView.findViewById(R.id.forgetBtn);
		changeButton = (Button) menuView.findViewById(R.id.changeBtn);
		cancelButton = (Button) menuView.findViewById(R.id.cancelBtn);
		// The popup is 50 px narrower than the display and wraps its content height. It is
		// touchable and outside-touchable, and it is given an empty background drawable.
		morePopup = new PopupWindow(menuView, this.getWindowManager().getDefaultDisplay().getWidth() - 50,
				LayoutParams.WRAP_CONTENT);
		morePopup.setTouchable(true);
		morePopup.setOutsideTouchable(true);
		morePopup.setBackgroundDrawable(new BitmapDrawable());
		ruleText = (TextView) findViewById(R.id.rule);
		ruleText.setText(walletInfo.getRule());
	}

	/**
	 * 初始化需要载入的数据
	 */
	@Override
	public void initData() {
	}

	/**
	 * 初始化Listener
	 */
	@Override
	public void initListeners() {
		withdrawButton.setOnClickListener(this);
		selectBankView.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		recordButton.setOnClickListener(this);
		forgetButton.setOnClickListener(this);
		changeButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		moneyEdit.addTextChangedListener(new WalletAmountWatcher(this));
		nameEdit.addTextChangedListener(new LimitTextWatcher(nameEdit, 2));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity. Every key, back included, returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		Intent intent = new Intent();
		switch (id) {
		case R.id.select_bank_btn:
			intent.setClass(BusinessCenterWallet.this, BankList.class);
			// Request code 1 is the only code that onActivityResult handles.
			startActivityForResult(intent, 1);
			break;
		case R.id.tixianBtn:
			if (withdrawExpanded) {
				withdrawPanel.setVisibility(View.VISIBLE);
				withdrawIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.pack_up_ico));
				withdrawText.setText(getString(R.string.dianjiquxiao));
				Drawable drawable1 = getResources().getDrawable(R.drawable.gray_money_ico);
				drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
				withdrawText.setCompoundDrawables(drawable1, null, null, null);
				withdrawExpanded = false;
			} else {
				withdrawPanel.setVisibility(View.GONE);
				withdrawIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.more_info_ico));
				withdrawText.setText(getString(R.string.woyaotixian));
				Drawable drawable2 = getResources().getDrawable(R.drawable.red_monery_ico);
				drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
				withdrawText.setCompoundDrawables(drawable2, null, null, null);
				withdrawExpanded = true;
			}
			break;
		case R.id.submitBtn:
			// All fields are trimmed, so a field holding only spaces counts as empty in the
			// completeness check.
			String moneyString = moneyEdit.getText().toString().trim();
			String cardNumber = cardNumEdit.getText().toString().trim();
			String bankName = selectedBankText.getText().toString().trim();
			String name = nameEdit.getText().toString().trim();
			walletInfo = BusinessApplication.getInstance().getBusinessInfo();
			// Withdrawing needs auth equal to "2". Any other value only shows a tip.
			if (walletInfo.getAuth().equals("2")) {
				if (!moneyString.equals("") && !cardNumber.equals("") && !bankName.equals("") && !name.equals("")) {
					// The form is validated only when both the password flag and the email status
					// are "1". Otherwise the else-if branches below send the user to set a
					// password or bind an email.
					if (walletInfo.getWPassword().equals("1") && walletInfo.getEmailStatus().equals("1")) {
						// The amount must be a whole number from 100 to 500 inclusive: 100 and 500
						// pass, while 99 and 501 show the failure tip.
						if (Integer.parseInt(moneyString) > 500 || Integer.parseInt(moneyString) < 100) {
							TipsToast.showTips(this, getString(R.string.tixianshibai), Toast.LENGTH_SHORT);
						} else if (cardNumber.length() < 15) {
							TipsToast.showTips(this, getString(R.string.kahaocuowu), Toast.LENGTH_SHORT);
						} else if ((int) Double.parseDouble(walletInfo.getBalance().equals("") ? "0" : walletInfo.getBalance()) < Integer.parseInt(moneyString)) {
							TipsToast.showTips(this, getString(R.string.yuebuzu), Toast.LENGTH_SHORT);
						} else {
							// isNum becomes true on the first ASCII letter in the name. Digits and
							// other characters don't set it; they are stripped later by the regex.
							boolean isNum = false;
							for (int i = 0; i < name.length(); i++) {
								// 如果有英文字母 给出提示
								char c = name.charAt(i);
								if (c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z') {
									// 字符串中包含英文字母
									isNum = true;
									break;
								}
							}
							if (isNum == true) {
								TipsToast.showTips(this, getString(R.string.kaihumingcuowu), Toast.LENGTH_SHORT);
							} else {
								SharedPreferences spf = this.getSharedPreferences("tixian_time",
										Context.MODE_PRIVATE);
								// The stored time is in seconds, and 0 means no earlier
								// withdrawal. With last = 1000, requests are blocked while the
								// current second is at most 87400.
								long lasttixianTime = Long.parseLong(spf.getString("tixian_time", "0"));
								if ((((System.currentTimeMillis() / 1000) <= (lasttixianTime + 86400))
										&& (lasttixianTime != 0))) {
									TipsToast.showTips(this, getString(R.string.yitianyici), Toast.LENGTH_SHORT);
								} else {
									// Every character outside that range is removed, digits and
									// spaces included, so "张 三" becomes "张三".
									String last = name.replaceAll("[^\u4e00-\u9fa5]", "");// 只保留中文
									last = last.trim();
									// In input mode, WalletChangePwd receives the validated
									// amount, card number, cleaned name and bank id.
									intent.setClass(this, WalletChangePwd.class);
									intent.putExtra("type", "input");
									intent.putExtra("money", moneyString);
									intent.putExtra("banknumber", cardNumber);
									intent.putExtra("name", last);
									intent.putExtra("bid", bankId);
									startActivity(intent);
								}
							}
						}
					} else if (walletInfo.getWPassword().equals("0")) {
						TipsToast.showTips(this, getString(R.string.shezhimima), Toast.LENGTH_SHORT);
						intent.setClass(this, WalletChangePwd.class);
						intent.putExtra("type", "set");
						startActivity(intent);

					} else if (walletInfo.getEmailStatus().equals("0")) {
						TipsToast.showTips(this, getString(R.string.bind_email), Toast.LENGTH_SHORT);
						intent.setClass(this, WalletBindEmail.class);
						startActivity(intent);

					} else if (walletInfo.getEmailStatus().equals("2")) {
						intent.setClass(this, WalletBindEmail.class);
						startActivity(intent);
					}
				} else {
					TipsToast.showTips(this, getString(R.string.tianxiewanzheng), Toast.LENGTH_SHORT);
				}
			} else {
				TipsToast.showTips(this, getString(R.string.qingxianrenzheng), Toast.LENGTH_SHORT);
			}
			break;
		// 更多的响应事件
		case R.id.recordBtn:
			// Each menu action falls back to WalletChangePwd in set mode when the password flag
			// isn't "1", and dismisses the popup after starting its screen.
			if (walletInfo.getWPassword().equals("1")) {
				intent.setClass(this, WalletCashTakeNotes.class);
				startActivity(intent);

			} else {
				TipsToast.showTips(this, getString(R.string.qingshezhimima), Toast.LENGTH_SHORT);
				intent.setClass(this, WalletChangePwd.class);
				intent.putExtra("type", "set");
				startActivity(intent);
			}
			morePopup.dismiss();
			break;
		case R.id.forgetBtn:
			// Resetting a forgotten password also needs email status "1". Otherwise the user is
			// sent to bind an email first.
			if (walletInfo.getWPassword().equals("1")) {
				if (walletInfo.getEmailStatus().equals("1")) {
					intent.setClass(this, WalletForgetPwd.class);
					startActivity(intent);

				} else {
					TipsToast.showTips(this, getString(R.string.bind_email), Toast.LENGTH_SHORT);
					intent.setClass(this, WalletBindEmail.class);
					startActivity(intent);
				}
			} else {
				TipsToast.showTips(this, getString(R.string.qingshezhimima), Toast.LENGTH_SHORT);
				intent.setClass(this, WalletChangePwd.class);
				intent.putExtra("type", "set");
				startActivity(intent);
			}
			morePopup.dismiss();
			break;
		case R.id.changeBtn:
			if (walletInfo.getWPassword().equals("1")) {
				intent.setClass(this, WalletChangePwd.class);
				intent.putExtra("type", "change");
				startActivity(intent);

			} else {
				TipsToast.showTips(this, getString(R.string.qingshezhimima), Toast.LENGTH_SHORT);
				intent.setClass(this, WalletChangePwd.class);
				intent.putExtra("type", "set");
				startActivity(intent);
			}
			morePopup.dismiss();
			break;
		case R.id.cancelBtn:
			morePopup.dismiss();
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Canceled or other results leave selectedBankText and bankId unchanged. data is read only
		// after RESULT_OK.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				selectedBankText.setText(data.getStringExtra("name"));
				bankId = data.getStringExtra("bankid");
				break;
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Read again here so a balance changed while another screen was in front shows when this
		// one returns.
		walletInfo = BusinessApplication.getInstance().getBusinessInfo();
		// An empty balance (a failed profile fetch saved no value) shows as 0.00.
		balanceText.setText((walletInfo.getBalance().equals("") ? "0.00" : walletInfo.getBalance())
				+ getString(R.string.yuan));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		msgCenter.removeListener(this);
		// Clears the icon image and drops the reference during teardown.
		withdrawIcon.setImageResource(0);
		withdrawIcon = null;
		System.gc();
	}

	@Override
	public void onMsgChanged(Msg msg, MsgCenter.MsgListener.MsgAction action) {
		// Only received SystemBeanMsg messages are handled; all other actions and message types
		// are ignored.
		if (action == MsgCenter.MsgListener.MsgAction.RECEIVE_MSG && msg instanceof SystemBeanMsg) {
			SystemBeanMsg msgBean = (SystemBeanMsg) msg;
			// For code2 209, the message extra becomes the new balance and is saved to the cache.
			// BusinessCenterWalletRestarter is then posted 500 ms later on a new Handler.
			if (msgBean.getCode2() == 209) {
				String balance = msgBean.getExtra();
				walletInfo.setBalance(balance);
				BusinessApplication.getInstance().saveBusinessInfo(walletInfo);
				Handler handler = new Handler();
				handler.postDelayed(new BusinessCenterWalletRestarter(this), 500);
			} else if (msgBean.getCode2() == 208) {
				// For code2 208, the email status is set to "1" and saved. No view is updated
				// here.
				walletInfo.setEmailStatus("1");
				BusinessApplication.getInstance().saveBusinessInfo(walletInfo);
			}
		}
	}
}
