package com.mellalix.didi.business;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import backend.StubServers;

import com.mellalix.didi.business.bean.UserInfo;
import com.mellalix.didi.business.center.DidiActivity;
import com.mellalix.didi.business.image.DiskCache;
import com.mellalix.didi.business.login.Login;
import com.mellalix.xmpp.core.helper.XmppFileHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;

/** Welcome routes a first run to the guide, a stored merchant to the main screen, otherwise to Login. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

	@Before
	public void alertSound() throws Exception {
		// the stand-in servers, and the phone's player: the app's alert sound (res/raw) plays as a one-second clip
		AppDriver.setUp();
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

	/**
	 * A started splash whose flash request has been answered: Robolectric plays a whole animation at once, so the splash's
	 * frames wait for the test's clock until the answer, waited for in real time, has come; the splash can't end first.
	 */
	private Welcome answered() throws Exception {
		ShadowChoreographer.setPaused(true);
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		AppDriver.until(() -> welcome.loadTask != null);
		welcome.loadTask.get(30, TimeUnit.SECONDS);
		ShadowChoreographer.setPaused(false);
		return welcome;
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

	/** A1: a splash campaign running now is downloaded on one start and shown from the cache on the next. */
	@Test
	public void runningSplashCampaignIsCachedThenShown() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's SD card
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		long now = System.currentTimeMillis();
		String url = "http://www.merchant.example/static/splash-campaign.png";
		StubServers.hook("splash", "url", url, "starttime", f.format(new Date(now - 3600000)), "endtime", f.format(new Date(now + 3600000)));
		try {
			seen();
			answered();
			File cached = new File(XmppFileHelper.getSDCardPath() + "/acme/ImgCache/" + new DiskCache(1).getCacheFileName(url));
			AppDriver.until(cached::exists);
			AppDriver.next(answered(), Login.class);
			assertEquals(url, BusinessApplication.getInstance().getSharedPreferences("photo", Context.MODE_PRIVATE).getString("url", ""));
		} finally {
			StubServers.hook("splash");
		}
	}
}
