package com.mellalix.didi.business.sip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;

import com.mellalix.didi.business.AppDriver;
import com.mellalix.didi.business.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** I (dormant SIP): nothing starts a call; the manifest's call screen, opened with none, says so and closes. */
@RunWith(RobolectricTestRunner.class)
public class SipScreensTest {
	@Before
	public void setUp() throws Exception {
		AppDriver.setUp();
	}

	static Intent declared(Class<?> screen) {
		Intent intent = new Intent().setComponent(new ComponentName(AppDriver.app(), screen));
		assertEquals(screen.getName(), AppDriver.app().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		return intent;
	}

	@Test
	public void callScreenWithNoCallSaysSoAndCloses() throws Exception {
		SipCallStatus status = Robolectric.buildActivity(SipCallStatus.class, declared(SipCallStatus.class)).create().get();
		assertEquals(status.getString(R.string.no_conversation), ShadowToast.getTextOfLatestToast());
		assertTrue(status.isFinishing());
	}
}
