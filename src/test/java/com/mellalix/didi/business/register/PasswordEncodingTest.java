package com.mellalix.didi.business.register;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;


import com.mellalix.didi.business.R;
import com.mellalix.didi.business.login.Login;

import java.util.Random;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A4 then A3: the password a merchant registers with is sent by login in the same encoding, so it logs in. */
@RunWith(RobolectricTestRunner.class)
public class PasswordEncodingTest {

	@org.junit.Before
	public void servers() throws Exception {
		com.mellalix.didi.business.AppDriver.setUp();
	}

	@Test
	public void registeredPasswordLogsIn() throws Exception {
		String phone = "138" + (10000000 + new Random().nextInt(89999999));
		Register register = Robolectric.buildActivity(Register.class).setup().get();
		register.sendRequest(101, phone, "abc12345");
		until(() -> shadowOf(register).peekNextStartedActivity() != null);
		assertEquals(RegisterSelectActivty.class.getName(),
				shadowOf(register).getNextStartedActivity().getComponent().getClassName());

		Login login = Robolectric.buildActivity(Login.class).setup().get();
		((EditText) login.findViewById(R.id.login_phone1)).setText(phone);
		((EditText) login.findViewById(R.id.login_password1)).setText("abc12345");
		login.findViewById(R.id.login).performClick();
		until(login::isFinishing);
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(RegisterSelectActivty.class.getName(), next.getComponent().getClassName());
	}

	static void until(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}
}
