package com.mellalix.didi.business.center;

import static com.mellalix.didi.business.center.WalletJobsTest.READY;
import static com.mellalix.didi.business.center.WalletJobsTest.fill;
import static com.mellalix.didi.business.center.WalletJobsTest.tip;
import static com.mellalix.didi.business.center.WalletJobsTest.wallet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;
import com.mellalix.didi.business.AppDriver;
import com.mellalix.didi.business.R;
import com.mellalix.didi.business.network.ResponseCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** E1's rules: what the wallet refuses before the password is asked for. */
@RunWith(RobolectricTestRunner.class)
public class WalletRulesTest {
	static final String CARD = "6222020200112233445";

	@Before
	public void setUp() throws Exception {
		AppDriver.setUp();
	}

	/** Fills the form, submits, and returns the tip shown; no screen may follow. */
	static String submit(BusinessCenterWallet wallet, String money, String card, String bank, String name) throws Exception {
		fill(wallet, money, card, bank, name);
		wallet.findViewById(R.id.submitBtn).performClick();
		assertNull(shadowOf(wallet).getNextStartedActivity());
		return tip();
	}

	@Test
	public void amountCardAndHolderName() throws Exception {
		BusinessCenterWallet wallet = wallet("auth", "2", "balance", "150", "wpassword", "1", "emailstatus", "1");
		// whole yuan only
		assertEquals(android.text.InputType.TYPE_CLASS_NUMBER, ((EditText) wallet.findViewById(R.id.money_txt)).getInputType());
		assertEquals("提现失败", submit(wallet, "99", CARD, "中国工商银行", "张三"));
		assertEquals("提现失败", submit(wallet, "501", CARD, null, "张三"));
		assertEquals("余额不足", submit(wallet, "200", CARD, null, "张三"));
		assertEquals("卡号错误", submit(wallet, "100", "62220202001122", null, "张三"));
		// The holder's name field keeps only Chinese characters.
		assertEquals("请填写完整", submit(wallet, "100", CARD, null, "Zhang San"));
	}

	@Test
	public void oneWithdrawalIn24Hours() throws Exception {
		BusinessCenterWallet wallet = wallet(READY);
		WalletJobsTest.withdraw(wallet, "100");
		assertEquals("每天只能提现一次", submit(wallet, "100", CARD, null, "张三"));
	}

	@Test
	public void noWalletPasswordLeadsToSettingOne() throws Exception {
		BusinessCenterWallet wallet = wallet("auth", "2", "balance", "800");
		fill(wallet, "200", CARD, "招商银行", "张三");
		wallet.findViewById(R.id.submitBtn).performClick();
		assertEquals("设置提现密码", tip());
		assertEquals("set", AppDriver.next(wallet, WalletChangePwd.class).getIntent().getStringExtra("type"));
	}

	@Test
	public void unverifiedEmailLeadsToBindingOne() throws Exception {
		BusinessCenterWallet wallet = wallet("auth", "2", "balance", "800", "wpassword", "1");
		fill(wallet, "200", CARD, "招商银行", "张三");
		wallet.findViewById(R.id.submitBtn).performClick();
		assertEquals("请先绑定邮箱", tip());
		AppDriver.next(wallet, WalletBindEmail.class);
	}

	@Test
	public void unverifiedMerchantCannotWithdraw() throws Exception {
		BusinessCenterWallet wallet = wallet("balance", "800", "wpassword", "1", "emailstatus", "1");
		assertEquals("请先认证", submit(wallet, "200", CARD, "招商银行", "张三"));
	}

	@Test
	public void emptySavedBalanceShowsZero() throws Exception {
		DidiActivity main = (DidiActivity) AppDriver.loggedIn(AppDriver.newPhone());
		AppDriver.until(() -> AppDriver.app().getBusinessInfo() != null);
		// the main screen's profile fetch fails: it saves a profile with empty fields
		ResponseCallback.Response failed = new ResponseCallback.Response();
		failed.setCode(ResponseCallback.ResultCode.FAILED);
		main.handleResponse(failed);
		assertEquals("", AppDriver.app().getBusinessInfo().getBalance());
		BusinessCenterWallet wallet = Robolectric.buildActivity(BusinessCenterWallet.class).setup().get();
		assertEquals("0.00元", ((TextView) wallet.findViewById(R.id.balance)).getText().toString());
	}
}
