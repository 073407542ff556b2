package com.mellalix.didi.business.msgcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import backend.StubServers;

import com.mellalix.didi.business.AppDriver;
import com.mellalix.didi.business.R;
import com.mellalix.didi.business.center.DidiActivity;
import com.mellalix.didi.business.center.SettingXianxi;
import com.mellalix.didi.business.center.SettingsPreferences;
import com.mellalix.didi.business.sound.DemandReceiveActivity;
import com.mellalix.didi.business.sound.SoundReadPlayerService;

import java.time.ZoneOffset;
import java.util.List;
import java.time.ZonedDateTime;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** G6 the new-demand alert while the phone is locked, G7 the full-screen prompt, and the settings that silence them. */
@RunWith(RobolectricTestRunner.class)
public class NewDemandAlertTest {
	private final TimeZone zone = TimeZone.getDefault();

	@Before
	public void setUp() throws Exception {
		AppDriver.setUp();
	}

	@After
	public void tearDown() {
		AppDriver.xmppLogout();
		TimeZone.setDefault(zone);
	}

	/** A logged-in merchant who lets demands alert it with sound ("undisturb" as given), the phone locked. */
	private static String lockedMerchant(String undisturb) throws Exception {
		return merchant(undisturb, true);
	}

	private static String merchant(String undisturb, boolean locked) throws Exception {
		AppDriver.loggedIn(AppDriver.newPhone());
		SettingsPreferences settings = AppDriver.app().getNotifyConfig();
		settings.setRequirement(true);
		settings.setSound(true);
		settings.setVibrate(true);
		settings.setUndisturb(undisturb);
		// the night rule reads the settings through a static taken from the first app of this JVM
		SettingXianxi.soundSettings = settings;
		shadowOf((KeyguardManager) AppDriver.app().getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(locked);
		AppDriver.xmppLoggedIn();
		// the app has taken up the login (status 38): demand listeners are in
		AppDriver.until(() -> AppDriver.app().getSharedPreferences("xmpp", Context.MODE_PRIVATE).contains("servicename"));
		return AppDriver.app().getUserInfo().getMemberId();
	}

	private static String release(String mid) throws Exception {
		return new JSONObject(StubServers.hook("release", "mid", mid, "userid", "3")).getJSONObject("data").getString("did");
	}

	/** The app's own flag for a demand sound playing. */
	private static boolean ringing() {
		return AppDriver.app().getSharedPreferences("chat_settings", Context.MODE_PRIVATE).getBoolean("sound_playing", false);
	}

	/** The floating window the service put over other apps, or null. */
	private static View floatWindow() {
		List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(AppDriver.app().getSystemService(Context.WINDOW_SERVICE))).getViews();
		return !AppDriver.app().isFloatWindowShown() || views.isEmpty() ? null : views.get(views.size() - 1);
	}

	private static Intent started(Class<?> type, boolean service) throws Exception {
		Intent[] found = new Intent[1];
		AppDriver.until(() -> {
			for (Intent i; (i = service ? shadowOf(AppDriver.app()).getNextStartedService()
					: shadowOf(AppDriver.app()).getNextStartedActivity()) != null;)
				if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName()))
					found[0] = i;
			return found[0] != null;
		});
		return found[0];
	}

	@Test
	public void lockedPhoneRingsShowsTheFloatWindowAndNotificationAndOpensTheMainScreen() throws Exception {
		String did = release(lockedMerchant("close"));
		Intent alert = started(SoundReadPlayerService.class, true);
		assertEquals(did, alert.getStringExtra("demand_rid"));

		Robolectric.buildService(SoundReadPlayerService.class, alert).create().startCommand(0, 1);
		assertTrue(ringing());
		assertEquals("您收到1个新需求", ((TextView) floatWindow().findViewById(R.id.tvDFCContent)).getText().toString());
		NotificationManager notifications = (NotificationManager) AppDriver.app().getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(notifications).getAllNotifications().size());

		floatWindow().findViewById(R.id.tvDFCLeft).performClick();
		started(DidiActivity.class, false);
		assertNull(floatWindow());
		assertFalse(ringing());
	}

	@Test
	public void nextServiceShowsItsWindowAfterTheLastOneEnded() throws Exception {
		String mid = lockedMerchant("close");
		release(mid);
		ServiceController<SoundReadPlayerService> first = Robolectric.buildService(SoundReadPlayerService.class,
				started(SoundReadPlayerService.class, true)).create().startCommand(0, 1);
		assertEquals("您收到1个新需求", ((TextView) floatWindow().findViewById(R.id.tvDFCContent)).getText().toString());
		first.destroy();

		release(mid);
		Robolectric.buildService(SoundReadPlayerService.class, started(SoundReadPlayerService.class, true)).create().startCommand(0, 1);
		assertEquals("您收到2个新需求", ((TextView) floatWindow().findViewById(R.id.tvDFCContent)).getText().toString());
		// Home closes the new window
		AppDriver.app().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(floatWindow());
	}

	/** Whether the full-screen prompt was asked for since the last look. */
	private static boolean prompted() {
		boolean found = false;
		for (Intent i; (i = shadowOf(AppDriver.app()).getNextStartedActivity()) != null;)
			found |= i.getComponent().getClassName().equals(DemandReceiveActivity.class.getName());
		return found;
	}

	@Test
	public void unlockedPhoneSpeaksInFrontAndAlertsAfterTheHomeKey() throws Exception {
		String mid = merchant("close", false);
		ActivityController<? extends Activity> main = AppDriver.last;
		prompted();
		release(mid);
		assertEquals("0", started(SoundReadPlayerService.class, true).getStringExtra("player_sid"));
		assertFalse(prompted());

		// Home: the main screen goes to the background
		AppDriver.app().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		main.pause().stop();
		String did = release(mid);
		Intent alert = started(SoundReadPlayerService.class, true);
		assertEquals(did, alert.getStringExtra("demand_rid"));
		assertTrue(prompted());
		ServiceController<SoundReadPlayerService> window = Robolectric.buildService(SoundReadPlayerService.class, alert).create().startCommand(0, 1);
		assertEquals("您收到1个新需求", ((TextView) floatWindow().findViewById(R.id.tvDFCContent)).getText().toString());
		Robolectric.buildActivity(DemandReceiveActivity.class, new Intent().putExtra("rid", did)).setup();
		NotificationManager notifications = (NotificationManager) AppDriver.app().getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(notifications).getAllNotifications().size());
		window.destroy();

		// back in front
		main.restart().resume();
		release(mid);
		assertEquals("0", started(SoundReadPlayerService.class, true).getStringExtra("player_sid"));
		assertFalse(prompted());
	}

	@Test
	public void fullScreenPromptCountsDemandsAndOpensTheMainScreen() throws Exception {
		String mid = lockedMerchant("close");
		String did = release(mid);
		Intent prompt = started(DemandReceiveActivity.class, false);
		assertEquals(did, prompt.getStringExtra("rid"));
		DemandReceiveActivity screen = Robolectric.buildActivity(DemandReceiveActivity.class, prompt).setup().get();
		android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您收到了1个需求", ((TextView) dialog.findViewById(R.id.tvDFCContent)).getText().toString());
		dialog.findViewById(R.id.tvDFCLeft).performClick();
		started(DidiActivity.class, false);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void soundSettingsNightHoursAndDoNotDisturbSilenceTheAlert() throws Exception {
		String mid = lockedMerchant("close");
		release(mid);
		Intent alert = started(SoundReadPlayerService.class, true);
		SettingsPreferences settings = AppDriver.app().getNotifyConfig();

		// sound off: the window shows, nothing plays
		settings.setSound(false);
		ServiceController<SoundReadPlayerService> muted = Robolectric.buildService(SoundReadPlayerService.class, alert).create().startCommand(0, 1);
		assertFalse(ringing());
		floatWindow().findViewById(R.id.tvDFCRight).performClick();
		muted.destroy();

		// "just at night" is quiet at 23:00 local time, rings at noon
		settings.setSound(true);
		settings.setUndisturb("just_night");
		atHour(23);
		ServiceController<SoundReadPlayerService> night = Robolectric.buildService(SoundReadPlayerService.class, alert).create().startCommand(0, 1);
		assertFalse(ringing());
		assertNull(floatWindow());
		night.destroy();
		atHour(12);
		ServiceController<SoundReadPlayerService> noon = Robolectric.buildService(SoundReadPlayerService.class, alert).create().startCommand(0, 1);
		assertTrue(ringing());
		floatWindow().findViewById(R.id.tvDFCRight).performClick();
		noon.destroy();

		// "do not disturb" is quiet at any hour
		settings.setUndisturb("open");
		ServiceController<SoundReadPlayerService> quiet = Robolectric.buildService(SoundReadPlayerService.class, alert).create().startCommand(0, 1);
		assertFalse(ringing());
		assertNull(floatWindow());
		quiet.destroy();
	}

	/** Moves the phone's time zone so that the local hour now is the one given. */
	private static void atHour(int hour) {
		int offset = Math.floorMod(hour - ZonedDateTime.now(ZoneOffset.UTC).getHour(), 24);
		TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(offset > 12 ? offset - 24 : offset)));
	}
}
