package com.mellalix.didi.business.sip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.provider.CallLog;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixberia.core.calllog.ResolverHolder;
import com.normetix.core.PjsipService;
import com.normetix.core.SettingsBase;
import com.normetix.core.SipAccountManager;
import com.normetix.core.k;
import com.normetix.data.SipProfile;
import com.normetix.pjsip.PjsipAccount;

import com.mellalix.didi.business.AppDriver;
import com.mellalix.didi.business.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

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

	static void set(Class<?> type, Object target, String field, Object value) throws Exception {
		Field f = type.getDeclaredField(field);
		f.setAccessible(true);
		f.set(target, value);
	}

	@Test
	public void outgoingCallGoesThroughItsStatesAndIsLogged() throws Exception {
		// the dormant starter's part: a started stack with the app's context and an account
		SipAccountManager sip = SipAccountManager.getInstance();
		set(SettingsBase.class, sip, "context", AppDriver.app());
		set(PjsipService.class, sip, "started", true);
		sip.account = new PjsipAccount();
		ResolverHolder.context = AppDriver.app();
		assertTrue(sip.addAccount(new SipProfile("8001", "sip.example", null, 1, "店")));
		int callId = sip.makeCall("1001", "8001");
		k call = sip.getCurrentCall();
		SipCallManager.getInstance().getCalls().add(call);

		SipCallStatus status = Robolectric.buildActivity(SipCallStatus.class, declared(SipCallStatus.class).putExtra("data0", "1001")).setup().get();
		TextView tip = status.findViewById(R.id.tvMCContentTip);
		assertEquals(status.getString(R.string.connect_server), tip.getText().toString());
		org.pjsip.pjsua.k.remote_ring(callId);
		AppDriver.until(() -> status.getString(R.string.other_ringing).equals(tip.getText().toString()));
		org.pjsip.pjsua.k.remote_answer(callId);
		AppDriver.until(() -> status.getString(R.string.calling).equals(tip.getText().toString()));
		status.findViewById(R.id.tvMCHangUp).performClick();
		AppDriver.until(() -> status.getString(R.string.call_end).equals(tip.getText().toString()));
		assertEquals(k.a.ConnectOver, call.f());
		// the poller's part for a finished call: log it and drop it
		Method log = SipCallManager.class.getDeclaredMethod("logCall", k.class);
		log.setAccessible(true);
		log.invoke(SipCallManager.getInstance(), call);
		SipCallManager.getInstance().removeCall(call);
		ShadowContentResolver.InsertStatement row = shadowOf(ResolverHolder.getResolver()).getInsertStatements().get(0);
		assertEquals(CallLog.Calls.CONTENT_URI, row.getUri());
		assertEquals("999+1001", row.getContentValues().getAsString(CallLog.Calls.NUMBER));
		assertEquals(2, (int) row.getContentValues().getAsInteger(CallLog.Calls.TYPE));

		SipInCallMediaControl media = Robolectric.buildActivity(SipInCallMediaControl.class, declared(SipInCallMediaControl.class)).setup().get();
		SeekBar speaker = media.findViewById(R.id.speaker_level);
		float before = sip.getSpeakerLevel();
		speaker.setProgress(speaker.getProgress() + 20);
		assertTrue(sip.getSpeakerLevel() > before);
	}
}
