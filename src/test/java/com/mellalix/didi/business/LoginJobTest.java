package com.mellalix.didi.business;

import static org.junit.Assert.assertEquals;

import com.mellalix.didi.business.center.DidiActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {
	@Before
	public void setUp() throws Exception {
		AppDriver.setUp();
	}

	@Test
	public void merchantLogsInFromTheLauncherToTheMainScreen() throws Exception {
		String phone = AppDriver.newPhone();
		DidiActivity main = (DidiActivity) AppDriver.loggedIn(phone);
		assertEquals(phone, AppDriver.app().getUserInfo().getMobile());
	}
}
