package com.mellalix.didi.business;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.mellalix.didi.business.bean.UserInfo;
import com.mellalix.didi.business.center.DidiActivity;
import com.mellalix.didi.business.login.Login;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Welcome routes a first run to the guide, a stored merchant to the main screen, otherwise to Login. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

	@Before
	public void alertSound() {
		// the phone's player: the app's alert sound (res/raw) plays as a one-second clip
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	private String routed() throws Exception {
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		Intent next = null;
		for (int i = 0; i < 20 && (next = shadowOf(welcome).getNextStartedActivity()) == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			Thread.sleep(50);
		}
		return next == null ? null : next.getComponent().getClassName();
	}

	private void seen() {
		BusinessApplication.getInstance().getSharedPreferences("fistlogin", Context.MODE_PRIVATE)
				.edit().putInt("fist", 1).commit();
	}

	@Test
	public void firstRunGoesToGuide() throws Exception {
		assertEquals(DidiBusinessGuide.class.getName(), routed());
	}

	@Test
	public void storedMerchantGoesToMainScreen() throws Exception {
		seen();
		UserInfo user = new UserInfo();
		user.setMemberId("1001");
		user.setIsEnterprise("1");
		BusinessApplication.getInstance().saveUserInfo(user);
		assertEquals(DidiActivity.class.getName(), routed());
	}

	@Test
	public void otherwiseGoesToLogin() throws Exception {
		seen();
		assertEquals(Login.class.getName(), routed());
	}
}
