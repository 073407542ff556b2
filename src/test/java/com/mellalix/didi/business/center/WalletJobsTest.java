package com.mellalix.didi.business.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import backend.StubServers;

import cn.jpush.android.api.JPushInterface;

import com.mellalix.didi.business.AppDriver;
import com.mellalix.didi.business.R;
import com.mellalix.didi.business.bean.BankInfo;
import com.mellalix.didi.business.security.PasswordEncoder;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** E1-E5: the wallet, reached from the profile's title button "wallet". */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {
	/** A verified merchant with a balance, a wallet password 123456 and a verified email. */
	static final String[] READY = { "auth", "2", "balance", "800", "wpassword", "1", "wpwd", PasswordEncoder.encode("123456"),
			"email", "shop@mail.example", "emailstatus", "1" };

	@Before
	public void setUp() throws Exception {
		AppDriver.setUp();
	}

	static BusinessCenterWallet wallet(String... fields) throws Exception {
		BusinessCenter center = ProfileJobsTest.profile(AppDriver.newPhone(), fields);
		center.findViewById(R.id.layout_right).performClick();
		return AppDriver.next(center, BusinessCenterWallet.class);
	}

	/** Taps an entry of the wallet's "more" menu (after an entry was used, "more" needs a second tap). */
	static BusinessCenterWallet menu(BusinessCenterWallet wallet, int entry) {
		assertEquals("更多", ((TextView) wallet.findViewById(2)).getHint().toString());
		wallet.findViewById(R.id.layout_right).performClick();
		if (!wallet.morePopup.isShowing())
			wallet.findViewById(R.id.layout_right).performClick();
		wallet.morePopup.getContentView().findViewById(entry).performClick();
		return wallet;
	}

	/** Types digits into the six password boxes, one box at a time as the focus moves on. */
	static void type(WalletChangePwd pwd, String digits) throws Exception {
		pwd.passwordBoxes[0].requestFocus();
		for (char c : digits.toCharArray()) {
			// Robolectric's activity reports the focus the test hands it.
			shadowOf(pwd).setCurrentFocus(pwd.getWindow().getDecorView().findFocus());
			((EditText) pwd.getCurrentFocus()).setText(String.valueOf(c));
			AppDriver.until(() -> true);
		}
	}

	/** Fills the withdrawal form; a bank name picks that bank in BankList. */
	static void fill(BusinessCenterWallet wallet, String money, String card, String bank, String name) throws Exception {
		if (wallet.findViewById(R.id.tixianView).getVisibility() != android.view.View.VISIBLE)
			wallet.findViewById(R.id.tixianBtn).performClick();
		((EditText) wallet.findViewById(R.id.money_txt)).setText(money);
		((EditText) wallet.findViewById(R.id.card_num)).setText(card);
		((EditText) wallet.findViewById(R.id.name)).setText(name);
		if (bank != null) {
			wallet.findViewById(R.id.select_bank_btn).performClick();
			BankList banks = AppDriver.next(wallet, BankList.class);
			AppDriver.until(() -> banks.bankList.size() > 0);
			for (int i = 0; i < banks.bankList.size(); i++)
				if (bank.equals(banks.bankList.get(i).getAccountNumber()))
					banks.listView.performItemClick(null, i, i);
			AppDriver.returnResult(wallet, banks);
		}
	}

	/** Withdraws through the form and the password screen, as E1 does. */
	static WalletChangePwd withdraw(BusinessCenterWallet wallet, String money) throws Exception {
		fill(wallet, money, "6222020200112233445", "招商银行", "张三");
		wallet.findViewById(R.id.submitBtn).performClick();
		WalletChangePwd pwd = AppDriver.next(wallet, WalletChangePwd.class);
		type(pwd, "123456");
		AppDriver.until(pwd::isFinishing);
		return pwd;
	}

	static String tip() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txt_normal_tips)).getText().toString();
	}

	/** Calls the back end as the app does. */
	static JSONObject api(String path, String... kv) throws Exception {
		StringBuilder q = new StringBuilder("?mid=" + AppDriver.app().getUserInfo().getMemberId());
		for (int i = 0; i + 1 < kv.length; i += 2)
			q.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		try (InputStream in = new URL("http://127.0.0.1/api/merchant/" + path + q).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
		}
	}

	@Test
	public void withdrawBalanceToBankCard() throws Exception {
		BusinessCenterWallet wallet = wallet(READY);
		withdraw(wallet, "300");
		assertEquals("申请成功", tip());
		assertEquals("500.00", ProfileJobsTest.info().getString("balance"));
		assertFalse(wallet.getSharedPreferences("tixian_time", Context.MODE_PRIVATE).getString("tixian_time", "").isEmpty());
		JSONObject log = api("withdrawlog").getJSONArray("data").getJSONObject(0);
		assertEquals("300", log.getString("money"));
		assertTrue(log.getString("name").startsWith("招商银行(尾号3445) 张三"));
	}

	@Test
	public void setThenChangeWalletPassword() throws Exception {
		BusinessCenterWallet wallet = menu(wallet("auth", "2"), R.id.changeBtn);
		WalletChangePwd set = AppDriver.next(wallet, WalletChangePwd.class);
		type(set, "111111");
		set.nextButton.performClick();
		type(set, "111111");
		set.nextButton.performClick();
		AppDriver.next(set, WalletBindEmail.class);
		assertEquals("1", ProfileJobsTest.info().getString("wpassword"));

		wallet.onStart(); // back on the wallet
		menu(wallet, R.id.changeBtn);
		WalletChangePwd change = AppDriver.next(wallet, WalletChangePwd.class);
		for (String step : new String[] { "111111", "222222", "222222" }) {
			type(change, step);
			change.nextButton.performClick();
		}
		AppDriver.until(change::isFinishing);
		assertEquals("修改成功", AppDriver.toast());
	}

	@Test
	public void bindEmailAndSeeItVerified() throws Exception {
		BusinessCenterWallet wallet = menu(wallet("auth", "2", "wpassword", "1"), R.id.forgetBtn);
		WalletBindEmail bind = AppDriver.next(wallet, WalletBindEmail.class);
		bind.emailEdit.setText("shop@mail.example");
		bind.nextButton.performClick();
		AppDriver.until(() -> "等待激活".equals(bind.nextButton.getText().toString()));
		assertEquals("2", ProfileJobsTest.info().getString("emailstatus"));

		StubServers.hook("email", "mid", AppDriver.app().getUserInfo().getMemberId());
		// JPush delivers the service's "email activated" notice (type 208).
		AppDriver.app().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).putExtra(JPushInterface.EXTRA_ALERT, "邮箱已激活")
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"id\":\"\",\"type\":208,\"time\":\"\",\"pic\":\"\"}"));
		AppDriver.until(() -> "已激活".equals(bind.nextButton.getText().toString()));
		assertEquals("1", AppDriver.app().getBusinessInfo().getEmailStatus());
		assertEquals("1", ProfileJobsTest.info().getString("emailstatus"));
	}

	@Test
	public void forgottenWalletPasswordGoesToBoundEmail() throws Exception {
		WalletForgetPwd forget = AppDriver.next(menu(wallet(READY), R.id.forgetBtn), WalletForgetPwd.class);
		forget.phoneEdit.setText("shop@mail.example");
		forget.nextButton.performClick();
		AppDriver.until(() -> "密码已发送到您的邮箱".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(forget.nextButton.getText().toString().startsWith("重新发送("));
	}

	@Test
	public void withdrawalRecordsListLoadMoreAndDelete() throws Exception {
		WalletCashTakeNotes notes = withdrawalRecords(12);
		AppDriver.until(() -> notes.adapter != null && notes.adapter.getCount() == 10);

		HeaderViewListAdapter list = (HeaderViewListAdapter) ((android.widget.ListView) notes.findViewById(R.id.xsList)).getAdapter();
		list.getView(list.getCount() - 1, null, null).performClick();
		AppDriver.until(() -> notes.adapter.getCount() == 12);

		String first = notes.adapter.getRecord(0).getWlid();
		notes.adapter.getView(0, null, null).findViewById(R.id.btn_del).performClick();
		assertEquals(11, notes.adapter.getCount());
		AppDriver.until(() -> api("withdrawlog").getJSONArray("data").getJSONObject(0).getInt("wlid") < Integer.parseInt(first));
	}

	@Test
	public void bankSearchByPinyinNarrowsTheList() throws Exception {
		BusinessCenterWallet wallet = wallet("auth", "2");
		wallet.findViewById(R.id.tixianBtn).performClick();
		wallet.findViewById(R.id.select_bank_btn).performClick();
		BankList banks = AppDriver.next(wallet, BankList.class);
		AppDriver.until(() -> banks.bankList.size() == 5);
		// longer than the Chinese names of the banks it does not match
		banks.searchEdit.setText("ZHAOSHANG");
		assertEquals(1, banks.listView.getAdapter().getCount());
		assertEquals("招商银行", ((BankInfo) banks.listView.getAdapter().getItem(0)).getAccountNumber());
	}

	@Test
	public void deleteFromAStaleRowDeletesThatRowsRecord() throws Exception {
		WalletCashTakeNotes notes = withdrawalRecords(3);
		AppDriver.until(() -> notes.adapter != null && notes.adapter.getCount() == 3);
		String third = notes.adapter.getRecord(2).getWlid();
		android.view.View row0 = notes.adapter.getView(0, null, null), row1 = notes.adapter.getView(1, null, null);

		row0.findViewById(R.id.btn_del).performClick();
		AppDriver.until(() -> api("withdrawlog").getJSONArray("data").length() == 2);
		row1.findViewById(R.id.btn_del).performClick(); // drawn before the first delete
		AppDriver.until(() -> api("withdrawlog").getJSONArray("data").length() == 1);
		// the two rows' records are gone, the third is kept
		assertEquals(third, api("withdrawlog").getJSONArray("data").getJSONObject(0).getString("wlid"));
	}

	/** Makes count withdrawals of 100 on the server, then opens the wallet's withdrawal records. */
	private static WalletCashTakeNotes withdrawalRecords(int count) throws Exception {
		BusinessCenterWallet wallet = wallet(READY);
		String mid = AppDriver.app().getUserInfo().getMemberId();
		for (int i = 0; i < count; i++) {
			StubServers.hook("merchant", "mid", mid, "withdrawtime", "0", "balance", "800");
			assertEquals(1, api("withdraw", "money", "100", "banknumber", "6222020200112233445", "bid", "1", "name", "张三",
					"wpassword", PasswordEncoder.encode("123456")).getInt("status"));
		}
		return AppDriver.next(menu(wallet, R.id.recordBtn), WalletCashTakeNotes.class);
	}
}
