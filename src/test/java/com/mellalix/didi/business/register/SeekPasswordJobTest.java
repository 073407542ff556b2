package com.mellalix.didi.business.register;

import android.content.Context;

import backend.StubServers;

import com.mellalix.didi.business.AppDriver;
import com.mellalix.didi.business.R;
import com.mellalix.didi.business.center.DidiActivity;
import com.mellalix.didi.business.login.Login;
import com.mellalix.didi.business.security.PasswordEncoder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A11: a merchant who forgot the password sets a new one through an SMS code and logs in with it. */
@RunWith(RobolectricTestRunner.class)
public class SeekPasswordJobTest {

	@Before
	public void setUp() throws Exception {
		AppDriver.setUp();
	}

	@Test
	public void newPasswordLogsIn() throws Exception {
		String phone = AppDriver.newPhone();
		StubServers.hook("merchant", "mobile", phone, "password", PasswordEncoder.encode("old12345"), "isenterprise", "1");
		AppDriver.app().getSharedPreferences("fistlogin", Context.MODE_PRIVATE).edit().putInt("fist", 1).commit();
		Login login = AppDriver.next(AppDriver.launch(), Login.class);
		login.findViewById(R.id.forget_password).performClick();
		SeekPassword seek = AppDriver.next(login, SeekPassword.class);
		String code = RegisterJobTest.smsCode(seek, R.id.seek_password_phone, phone);
		RegisterJobTest.type(seek, R.id.seek_password_code, code);
		seek.findViewById(R.id.seek_relative_next).performClick();
		SeekPasswordNextStep step = AppDriver.next(seek, SeekPasswordNextStep.class);
		RegisterJobTest.type(step, R.id.seek_password_password, "new12345");
		RegisterJobTest.type(step, R.id.seek_password_confirm_password, "new12345");
		step.findViewById(R.id.seek_next_step_linear).performClick();

		Login again = AppDriver.next(step, Login.class);
		RegisterJobTest.type(again, R.id.login_password1, "new12345");
		again.findViewById(R.id.login).performClick();
		AppDriver.next(again, DidiActivity.class);
	}
}
