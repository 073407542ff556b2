package com.mellalix.didi.business.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import backend.StubServers;

import com.mellalix.didi.business.AppDriver;
import com.mellalix.didi.business.R;
import com.mellalix.didi.business.center.BusinessCenter;
import com.mellalix.didi.business.register.Register;
import com.mellalix.didi.business.security.PasswordEncoder;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The rules login and registration rest on, and the back end's status 0, -1 and -2. */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {

	private Login login;

	@Before
	public void setUp() throws Exception {
		AppDriver.setUp();
		AppDriver.app().getSharedPreferences("fistlogin", Context.MODE_PRIVATE).edit().putInt("fist", 1).commit();
		login = AppDriver.next(AppDriver.launch(), Login.class);
	}

	/** Types phone and password, taps login and gives the toast that follows. */
	private String tryLogin(String phone, String password) throws Exception {
		((EditText) login.findViewById(R.id.login_phone1)).setText(phone);
		((EditText) login.findViewById(R.id.login_password1)).setText(password);
		org.robolectric.shadows.ShadowToast.reset();
		login.findViewById(R.id.login).performClick();
		AppDriver.until(() -> AppDriver.toast() != null);
		return AppDriver.toast();
	}

	@Test
	public void phoneAndPasswordAreCheckedThenTheServersAnswerShown() throws Exception {
		assertEquals(login.getString(R.string.plesean_input_name), tryLogin("", "abc12345"));
		assertEquals(login.getString(R.string.error_name), tryLogin("1391234", "abc12345"));
		assertEquals(login.getString(R.string.error_passworld), tryLogin(AppDriver.newPhone(), "abc1"));
		assertEquals(login.getString(R.string.not_only_num), tryLogin(AppDriver.newPhone(), "12345678"));
		// status 0: the back end's reason
		assertEquals("该手机号未注册", tryLogin(AppDriver.newPhone(), "abc12345"));
	}

	@Test
	public void wrongSmsCodeAndTakenPhoneAreRefused() throws Exception {
		login.findViewById(R.id.register_button).performClick();
		Register register = AppDriver.next(login, Register.class);
		((EditText) register.findViewById(R.id.register_mobile)).setText(AppDriver.newPhone());
		register.findViewById(R.id.send_identifying_code).performClick();
		AppDriver.until(() -> !AppDriver.app().getIdentifyingCode().isEmpty());
		((EditText) register.findViewById(R.id.register_identifying_code)).setText("x" + AppDriver.app().getIdentifyingCode());
		register.findViewById(R.id.zc1_next_step).performClick();
		assertEquals(register.getString(R.string.code_error), AppDriver.toast());

		String taken = AppDriver.newPhone();
		StubServers.hook("merchant", "mobile", taken, "password", "x");
		((EditText) register.findViewById(R.id.register_mobile)).setText(taken);
		register.findViewById(R.id.send_identifying_code).performClick();
		AppDriver.until(() -> "该手机号已注册".equals(AppDriver.toast()));
	}

	@Test
	public void staleLoginTokenLogsOut() throws Exception {
		String phone = AppDriver.newPhone();
		AppDriver.loggedIn(phone);
		AppDriver.last.pause().stop().destroy(); // the merchant has left the main screen
		// the same merchant logs in on another phone
		try (InputStream in = new URL("http://merchant.example/api/merchant/login?mobile=" + phone + "&password="
				+ URLEncoder.encode(PasswordEncoder.encode("abc12345"), "UTF-8")).openStream()) {
			in.readAllBytes();
		}
		AppDriver.app().clearBusinessInfo();
		BusinessCenter center = Robolectric.buildActivity(BusinessCenter.class).setup().get();
		Login back = AppDriver.next(center, Login.class);
		assertEquals("您的账号已在其他设备登录，请重新登录", back.getIntent().getStringExtra("info_tips"));
	}

	@Test
	public void oldVersionMustUpgrade() throws Exception {
		String phone = AppDriver.newPhone();
		StubServers.hook("merchant", "mobile", phone, "password", PasswordEncoder.encode("abc12345"), "isenterprise", "1");
		shadowOf(AppDriver.app().getPackageManager()).getInternalMutablePackageInfo(AppDriver.app().getPackageName()).versionName = "0.9";
		StubServers.hook("version", "min", "1.0");
		try {
			((EditText) login.findViewById(R.id.login_phone1)).setText(phone);
			((EditText) login.findViewById(R.id.login_password1)).setText("abc12345");
			login.findViewById(R.id.login).performClick();
			AppDriver.until(() -> upgradeText() != null);
			assertEquals(login.getString(R.string.download_version_too_old), upgradeText());
		} finally {
			StubServers.hook("version", "min", "");
		}
	}

	private static String upgradeText() {
		Dialog d = ShadowDialog.getLatestDialog();
		TextView content = d == null ? null : (TextView) d.findViewById(R.id.tvDFOBContent);
		return content == null ? null : content.getText().toString();
	}
}
