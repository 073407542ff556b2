package com.mellalix.didi.business.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.mellalix.didi.business.AppDriver;
import com.mellalix.didi.business.common.LocationService;
import com.mellalix.didi.business.util.MapHelper;
import com.mellalix.xmpp.core.service.ImService;

import backend.StubServers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** H: the location receivers write a fix to the back end; the boot and network receivers log a stored merchant back in. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
	@Before
	public void setUp() throws Exception {
		AppDriver.setUp();
	}

	@After
	public void tearDown() {
		MapHelper.clear();
		System.clearProperty("baidu.location");
	}

	static JSONObject merchant() throws Exception {
		return new JSONObject(StubServers.hook("merchant", "mid", AppDriver.app().getUserInfo().getMemberId())).getJSONObject("data");
	}

	static List<String> startedServices() {
		List<String> names = new ArrayList<>();
		for (Intent i; (i = shadowOf(AppDriver.app()).getNextStartedService()) != null;)
			names.add(i.getComponent().getClassName());
		return names;
	}

	@Test
	public void bootStartsLocatingAndTheFixIsWrittenToTheBackEnd() throws Exception {
		AppDriver.loggedIn(AppDriver.newPhone());
		MapHelper.clear();
		System.setProperty("baidu.location", "31.2304|121.4737|上海市|上海市黄浦区人民大道200号");
		AppDriver.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		AppDriver.until(() -> "31.2304".equals(merchant().optString("latitude")));
		assertEquals("121.4737", merchant().getString("longitude"));
	}

	@Test
	public void bootLogsTheStoredMerchantBackIn() throws Exception {
		AppDriver.loggedIn(AppDriver.newPhone());
		startedServices();
		new com.mellalix.didi.business.BootCompletedReceiver().onReceive(AppDriver.app(), new Intent(Intent.ACTION_BOOT_COMPLETED));
		List<String> started = startedServices();
		assertTrue(started.toString(), started.contains(ImService.class.getName()) && started.contains(LocationService.class.getName()));
	}

	@Test
	public void networkBackLogsXmppInAgain() throws Exception {
		AppDriver.loggedIn(AppDriver.newPhone());
		startedServices();
		AppDriver.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(startedServices().contains(ImService.class.getName()));
	}
}
